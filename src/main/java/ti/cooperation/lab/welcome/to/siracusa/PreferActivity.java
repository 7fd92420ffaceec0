/*
 * Shows the saved favourites, read from one semicolon-separated preference string, as a list of
 * labels. Each raw entry is kept in url, and its label in list at the same index. A label comes
 * from matching the text between the entry's '=' and '&' against one resource array and taking the
 * name at the same index in a second. Tapping a row, or choosing go, opens DetailActivity with the
 * raw entry. Cancel deletes the entry, saves the string and restarts the screen, while reset
 * stores an empty string.
 */
package ti.cooperation.lab.welcome.to.siracusa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PreferActivity extends Activity {
	/**
	 * Parallel arrays: url[i] is the raw stored entry and list[i] the label shown at row i, so one
	 * row position indexes both.
	 */
	private String[] list, url;
	private ListView listView;
	private TextView noPOI;
	private SharedPreferences prefs;
	private String myPrefer;
	SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prefer);

		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "EccentricStd.otf");
		TextView titolo = (TextView) findViewById(R.id.textViewMappa);
		titolo.setTypeface(myTypeface);

		listView = (ListView) findViewById(R.id.listViewDemo);
		noPOI = (TextView) findViewById(R.id.textViewListaVuota);

		prefs = getSharedPreferences("welcomeSiracusa", MODE_PRIVATE);

		editor = prefs.edit();		
		myPrefer = prefs.getString("preferiti", "");

		// Collapses doubled separators, e.g. "a;;b;" becomes "a;b;".
		if(myPrefer.contains(";;")){
			myPrefer = myPrefer.replace(";;", ";");
		}
		// Only a string longer than five characters counts as holding favourites: it gets a
		// trailing ';' if missing, and the list is shown with the empty-list text hidden;
		// otherwise both keep the layout's visibility.
		if(myPrefer.length()>5){
			Log.i("sub",myPrefer.substring(myPrefer.length()-1));
			if(!myPrefer.substring(myPrefer.length()-1).contentEquals(";")){
				myPrefer=myPrefer+";";
			}

			listView.setVisibility(View.VISIBLE);
			noPOI.setVisibility(View.GONE);

		}

		// Split drops trailing empty strings, so "a;b;" gives two entries, while an empty string
		// gives one empty entry that the check below skips.
		url = myPrefer.split(";");
		list = new String[url.length];
		
		// elenco targhette
		String[] nomeTargette = getResources().getStringArray(R.array.nomeTarghetta);
		String[] nomePreferitoDaVisualizzare = getResources().getStringArray(R.array.nomePreferito);

		if (!url[0].contentEquals("")) {
			String tmp;
			for (int i=0; i< url.length; i++) {

				// Each entry must hold '=' before '&'. The text between them is looked up, e.g.
				// "x=ABC&y" gives "ABC". With no match, list[i] shows that text itself.
				tmp = url[i].substring(url[i].indexOf("=")+1, url[i].indexOf("&"));
				list[i] = tmp;

				// The two resource arrays pair up by index: a hit at nomeTargette[k] shows
				// nomePreferitoDaVisualizzare[k], and the first match wins.
				for (int k=0; k< nomeTargette.length; k++) {

					if (tmp.contentEquals(nomeTargette[k])) {

						list[i] = nomePreferitoDaVisualizzare[k];
						break;

					}

				}

			}
		}




		ArrayAdapter<String> arrayAdapter =
				new ArrayAdapter<String>(
						this,
						R.layout.row,
						R.id.textViewList, 
						list);


		listView.setAdapter(arrayAdapter); 

		// The raw entry, not its label, is passed as the qr-code extra, with go-preferiti set, and
		// this screen is finished first.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> listView, View item, int position, long itemId) {

				finish();
				Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
				intent.putExtra("qr-code", url[position]);
				intent.putExtra("go-preferiti",true);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		registerForContextMenu(listView);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is consumed by returning true and leads to IntroActivity; other keys get the
		// default handling.
		if((keyCode == KeyEvent.KEYCODE_BACK)){



			finish();
			startActivity(new Intent(getApplicationContext(),IntroActivity.class));
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

				MenuInflater menuInflater = getMenuInflater();
		
		menuInflater.inflate(R.menu.long_menu, menu);

				super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) { 
		// info.position is the long-pressed row, which indexes url as a tap does.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		Log.i("context",new StringBuilder().append(info.position).toString());
		switch(item.getItemId()) {
		case R.id.menu_go:

			finish();
			Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
			intent.putExtra("qr-code", url[info.position]);
			intent.putExtra("go-preferiti",true);
			startActivity(intent);

			break;

		case R.id.menu_cancel:

			// Removes every occurrence of the entry's text, then tidies the separators, e.g.
			// deleting "b" from "a;b;c;" gives "a;;c;" then "a;c;", and deleting "a" gives ";b;c;"
			// then "b;c;".
			myPrefer = myPrefer.replace(url[info.position], "");
			if(myPrefer.indexOf(";")==0){
				myPrefer = myPrefer.substring(1);
			}
			
			if(myPrefer.contains(";;")){
				myPrefer = myPrefer.replace(";;", ";");
			}
	
			editor.putString("preferiti", myPrefer);  
			editor.commit(); 

			// Restarting with the same intent reruns onCreate, which rebuilds url and list from
			// the saved string.
			finish();
			startActivity(getIntent());

			break;

		case R.id.menu_reset:


			// Reset swaps in an empty adapter and saves an empty string, so the next onCreate
			// finds no favourites.
			list = new String[0];

			ArrayAdapter<String> arrayAdapter =
					new ArrayAdapter<String>(
							this,
							R.layout.row,
							R.id.textViewList, 
							list);

			listView.setAdapter(arrayAdapter); 
			arrayAdapter.notifyDataSetChanged();

			editor.putString("preferiti", "");  
			editor.commit(); 
			prefs = getSharedPreferences("welcomeSiracusa", MODE_PRIVATE);

			break;
		}
		return super.onContextItemSelected(item);
	}   
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.prefer, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		switch(item.getItemId()) {

		case R.id.action_reset:


			// Same reset as the context menu's menu_reset case.
			list = new String[0];

			ArrayAdapter<String> arrayAdapter =
					new ArrayAdapter<String>(
							this,
							R.layout.row,
							R.id.textViewList, 
							list);

			listView.setAdapter(arrayAdapter); 
			arrayAdapter.notifyDataSetChanged();

			editor.putString("preferiti", "");  
			editor.commit(); 
			prefs = getSharedPreferences("welcomeSiracusa", MODE_PRIVATE);
			break;
		}


		return super.onOptionsItemSelected(item);
	}


}

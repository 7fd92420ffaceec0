/*
 * Wraps a Context so callers can ask, at any moment, whether the system's active network is up.
 */
package ti.cooperation.lab.welcome.to.siracusa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/* Dice se il dispositivo ha una rete connessa, prima di inquadrare o caricare una pagina. */
public class CheckConnection {
	private Context context;

	public CheckConnection(Context context){
		this.context = context;
	}

	public boolean isConnected(){
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network yields null, which counts as offline rather than raising an error.
		return info != null && info.isConnected();
	}
}

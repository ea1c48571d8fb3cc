/*
 * Android Service base class whose binder is an ICompaignClient stub; subclasses implement the
 * abstract isTaskComplete.
 */
package meizu.sdk.compaign;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public abstract class CompaignClientService extends Service {

    private CompaignClient mCompaignClient;

    public CompaignClientService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Created lazily on first bind and then reused, so every onBind call returns the same
        // binder object.
        if(mCompaignClient == null) {
            mCompaignClient = new CompaignClient();
        }
        return mCompaignClient;
    }


    public abstract boolean isTaskComplete(long compaignId, String compaignType, String compaignTitle);

    /**
     * Receives remote isTaskComplete calls dispatched by the Stub's onTransact.
     */
    private class CompaignClient extends ICompaignClient.Stub {

        @Override
        public boolean isTaskComplete(long compaignId, String compaignType, String compaignTitle) throws RemoteException{
            return false;
        }
    }

}

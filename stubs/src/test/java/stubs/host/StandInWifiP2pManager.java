// Stand-in for the device's Wi-Fi Direct service, which this host lacks: Robolectric's own shadow
// answers initialize, createGroup, connect, requestConnectionInfo and removeGroup; this one adds
// the calls it leaves out and answers them through their listeners on the main looper, as a device
// does. A run sets the peers that discovery finds. A successful connect forms a group whose owner
// is at this machine's loopback address.
package stubs.host;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.ActionListener;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(WifiP2pManager.class)
public class StandInWifiP2pManager extends ShadowWifiP2pManager {

    private static final List<WifiP2pDevice> peers = new ArrayList<>();

    /** The peers that discovery finds from now on, for the rest of the run. */
    public static synchronized void setPeers(WifiP2pDevice... devices) {
        peers.clear();
        peers.addAll(Arrays.asList(devices));
    }

    private static synchronized ArrayList<WifiP2pDevice> peers() {
        return new ArrayList<>(peers);
    }

    private static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static void succeed(ActionListener listener) {
        if (listener != null) {
            answer(listener::onSuccess);
        }
    }

    private static void broadcast(Intent intent) {
        answer(() -> RuntimeEnvironment.getApplication().sendBroadcast(intent));
    }

    @Implementation
    protected void discoverPeers(Channel channel, ActionListener listener) {
        succeed(listener);
        if (!peers().isEmpty()) {
            broadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
                    .putExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST, new WifiP2pDeviceList(peers())));
        }
    }

    @Implementation
    protected void stopPeerDiscovery(Channel channel, ActionListener listener) {
        succeed(listener);
    }

    @Implementation
    protected void cancelConnect(Channel channel, ActionListener listener) {
        succeed(listener);
    }

    @Implementation
    protected void requestPeers(Channel channel, WifiP2pManager.PeerListListener listener) {
        WifiP2pDeviceList found = new WifiP2pDeviceList(peers());
        answer(() -> listener.onPeersAvailable(found));
    }

    @Implementation
    @Override
    protected void connect(Channel channel, WifiP2pConfig config, ActionListener listener) {
        super.connect(channel, config, new ActionListener() {
            @Override
            public void onSuccess() {
                if (listener != null) listener.onSuccess();
                WifiP2pInfo group = new WifiP2pInfo();
                group.groupFormed = true;
                group.groupOwnerAddress = InetAddress.getLoopbackAddress();
                setConnectionInfo(channel, group);
                NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI_P2P, 0, true, NetworkInfo.State.CONNECTED);
                // Only the network info goes along, while a device's broadcast also carries
                // EXTRA_WIFI_P2P_INFO and EXTRA_WIFI_P2P_GROUP.
                broadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                        .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, connected));
            }

            @Override
            public void onFailure(int reason) {
                if (listener != null) listener.onFailure(reason);
            }
        });
    }
}

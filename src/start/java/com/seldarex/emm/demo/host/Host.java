package com.seldarex.emm.demo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.secoclient.service.SslVpnService;
import com.seldarex.emm.demo.MainActivity;
import com.seldarex.emm.demo.device.ShadowVpnServiceBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the app under Robolectric, for start.sh and the tests: Robolectric has
 * already created MyApplication from the manifest; this creates SslVpnService, hands its binder to
 * the connection that initVpn bound, hands each startService intent to onStartCommand, runs the
 * main looper, follows the activities the app starts and finishes, and collects the toasts.
 */
public class Host {
    private static final long WAIT_MILLIS = 15000;

    public final Application app = RuntimeEnvironment.getApplication();
    public final SslVpnService service;
    public final Deque<Activity> activities = new ArrayDeque<>();
    /**
     * Every toast shown so far, in order.
     */
    public final List<String> toasts = new ArrayList<>();
    private int startId;

    public Host() {
        service = Robolectric.buildService(SslVpnService.class).create().get();
        idle();
        // Robolectric records initVpn's bindService as a start too
        shadowOf(app).clearStartedServices();
        IBinder binder = service.onBind(new Intent("application_bind_service"));
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, SslVpnService.class), binder);
        }
        // the device's shared storage, which MainActivity asks about
        ShadowEnvironment.addExternalDir("storage");
        activities.push(Robolectric.buildActivity(MainActivity.class).setup().get());
        pump();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs what is due on the main thread and does what the system would do with it. SDK callbacks
     * may start an activity on a worker thread and then post their toast, so a toast is collected
     * only once the starts recorded before it was shown have been followed.
     */
    public void pump() {
        int collectable;
        boolean started;
        do {
            idle();
            collectable = shadowOf(app).getShownToasts().size();
            started = false;
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; started = true) {
                service.onStartCommand(intent, 0, ++startId);
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; started = true) {
                ComponentName component = intent.getComponent();
                if (component != null && component.getPackageName().equals(app.getPackageName())) {
                    try {
                        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                        activities.push(Robolectric.buildActivity(type, intent).setup().get());
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        } while (started);
        activities.removeIf(Activity::isFinishing);
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (int i = toasts.size(); i < collectable; i++) {
            toasts.add(ReflectionHelpers.getField(Shadow.extract(shown.get(i)), "text"));
        }
    }

    /**
     * Pumps until the condition holds; false when it still doesn't after 15 seconds.
     */
    public boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        pump();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            pump();
        }
        return true;
    }

    public Activity current() {
        return activities.peek();
    }

    public View view(String id) {
        Activity activity = current();
        View view = activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
        if (view == null) {
            throw new IllegalArgumentException("no view " + id + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    public void type(String id, String text) {
        ((TextView) view(id)).setText(text);
        pump();
    }

    public void click(String id) {
        view(id).performClick();
        pump();
    }

    /**
     * Presses the phone's back key on the screen shown.
     */
    public void back() {
        current().onBackPressed();
        pump();
    }

    /**
     * Clicks a certificate field and answers the file picker it opens with the file.
     */
    public void pick(String id, File file) {
        view(id).performClick();
        ShadowActivity activity = shadowOf(current());
        for (ShadowActivity.IntentForResult request; (request = activity.getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_GET_CONTENT.equals(request.intent.getAction())) {
                activity.callOnActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            }
        }
        pump();
    }

    /**
     * Writes an ICMP echo request from the tunnel's address to the address into the tunnel's
     * device, as an app on the phone would send it, and returns it.
     */
    public byte[] ping(String address) throws IOException {
        ShadowVpnServiceBuilder tunnel = ShadowVpnServiceBuilder.established;
        byte[] request = ByteBuffer.allocate(32)
                .put(new byte[]{0x45, 0, 0, 32, 0, 1, 0, 0, 64, 1, 0, 0})
                .put(InetAddress.getByName(tunnel.addresses.get(0).split("/")[0]).getAddress())
                .put(InetAddress.getByName(address).getAddress())
                // type 8, code 0, checksum, identifier 1, sequence 0, "ping"
                .put(new byte[]{8, 0, 0x19, 0x2e, 0, 1, 0, 0, 'p', 'i', 'n', 'g'})
                .array();
        Files.write(tunnel.device.toPath(), request, StandardOpenOption.APPEND);
        return request;
    }

    /**
     * Chooses an item of the dialog that is open.
     */
    public void chooseItem(int which) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        pump();
    }

    /**
     * The visible views that have an id on the current screen, with their texts, and the items of
     * an open dialog.
     */
    public String screen() {
        if (current() == null) {
            return "== no screen: the app has closed\n";
        }
        StringBuilder out = new StringBuilder("== " + current().getClass().getSimpleName() + "\n");
        describe(current().findViewById(android.R.id.content), out);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing() && dialog.getListView() != null) {
            ListAdapter items = dialog.getListView().getAdapter();
            for (int i = 0; i < items.getCount(); i++) {
                out.append("  item ").append(i).append(" \"").append(items.getItem(i)).append("\"\n");
            }
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            out.append("  ").append(view.getResources().getResourceEntryName(view.getId()));
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                out.append(" \"").append(text.getText()).append('"');
                if (text.getText().length() == 0 && text.getHint() != null) {
                    out.append(" (").append(text.getHint()).append(')');
                }
            }
            if (view instanceof CompoundButton) {
                out.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}

/*
 * Tests the door screen for opening by network, face registration, an owner with no community, and
 * the offline path that opens doors over Bluetooth LE. The offline test first loads the list
 * online, then turns the network off through VisitorTest.online and disables the adapter.
 * openByBluetooth then plays the door: it sets up the GATT service, taps the row, takes the bytes
 * that were written, and sends a reply through the notify characteristic. Toasts are read both as
 * the latest one and as the whole shown list, because several arrive in a row.
 */
package com.peltavo.ihv.door;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.DoorListActivity;
import com.peltavo.ihv.R;
import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;
import com.peltavo.ihv.view.JdryProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** G5-G6: the door list, opening by network, registering a face, opening by Bluetooth when offline. */
@RunWith(HostRunner.class)
public class DoorTest {

    private static Activity doorList(Activity main) {
        // tv_test on the home screen opens the door list.
        Activity doors = Host.open(main, R.id.tv_test);
        assertTrue(doors instanceof DoorListActivity);
        return doors;
    }

    private static View row(Activity doors, int i, int id) {
        ListView list = doors.findViewById(R.id.lv_door);
        // Builds a fresh row from the adapter instead of using a laid-out child, so rows exist
        // even when the list has not been drawn; clicks go to whatever listeners getView set on
        // that new view.
        return list.getAdapter().getView(i, null, list).findViewById(id);
    }

    private static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The text of each toast is read by reflection from its shadow's text field.
            out.add(String.valueOf(ReflectionHelpers.<String>getField(shadowOf(t), "text")));
        }
        return out;
    }

    @Test
    public void doorListOpensByNetworkAndRegistersFace() {
        Activity doors = doorList(Host.login("13800000001", "123456"));
        // The texts returned by VisitorTest.waitFor are checked for the other door names.
        String texts = VisitorTest.waitFor(doors, "东区南大门");
        assertTrue(texts.contains("门禁开门") && texts.contains("1栋单元门"));
        // Row 0's name opens that door, and row 1's register button starts face registration.
        row(doors, 0, R.id.tv_door_name).performClick();
        Host.run(1000);
        assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
        row(doors, 1, R.id.tv_register_btn).performClick();
        Host.run(1000);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The tip dialog closes by itself once the clock is advanced two seconds.
        Host.advance(Duration.ofSeconds(2));
        assertTrue(!tip.isShowing());

        // the user leaves the list before the face registration's answer comes
        ActivityController<DoorListActivity> left = Robolectric.buildActivity(DoorListActivity.class).setup();
        VisitorTest.waitFor(left.get(), "东区南大门");
        row(left.get(), 1, R.id.tv_register_btn).performClick();
        // Pause, stop and destroy run right after the tap, so the registration's reply arrives
        // only after the screen is gone; the test passes if nothing throws during the Host.run
        // that follows.
        left.pause().stop().destroy();
        Host.run(1000);
    }

    @Test
    public void doorListOfAnOwnerWithNoCommunityEndsItsProgressBar() {
        // This seeded owner has no community, so the progress dialog must exist and already be
        // dismissed.
        Activity doors = doorList(Host.login("13800000013", "123456"));
        Host.run(1000);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof JdryProgressBar);
        assertFalse(progress.isShowing());
    }

    /** The door: service ff00 with write characteristic ff02 and notify characteristic ff01. */
    private static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb"),
            WRITE = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb"),
            NOTIFY = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"),
            CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Taps the door offline; the door gets the command and answers result; returns the bytes written. */
    private static byte[] openByBluetooth(Activity doors, BluetoothDevice door, int result) {
        // The service matches the UUIDs above, so discovery finds the write and notify
        // characteristics; CCCD is the descriptor written to turn notifications on.
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        // The interceptor runs on every connect, adding the service and allowing notification on
        // notify, so each call to this method gets a ready GATT.
        shadowOf(door).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(notify);
        });
        row(doors, 0, R.id.tv_door_name).performClick();
        // One second of advanced time gives the connect, discovery and write room to happen.
        Host.advance(Duration.ofSeconds(1));
        List<BluetoothGatt> gatts = shadowOf(door).getBluetoothGatts();
        // The newest GATT belongs to this tap, because earlier calls left their own GATTs in the
        // list.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        byte[] written = shadowOf(gatt).getLatestWrittenBytes();
        // The reply is laid out as header 0xBD, length 5, type 0xC1, the result code, and then a
        // checksum.
        byte[] reply = {(byte) 0xBD, 5, (byte) 0xC1, (byte) result, 0};
        // The checksum is the low byte of the sum of the first four bytes. For result 1,
        // 0xBD+5+0xC1+1 = 388, and 388 mod 256 = 132 (0x84); for result 3 it is 134 (0x86).
        reply[4] = (byte) (0xBD + 5 + 0xC1 + result);
        notify.setValue(reply);
        // The callback is called directly, as the door's notification would call it.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        Host.run(100);
        return written;
    }

    @Test
    public void offlineDoorOpensByBluetoothAndTellsTheDoorsAnswer() {
        Activity main = Host.login("13800000001", "123456");
        VisitorTest.waitFor(doorList(main), "东区南大门"); // online once: the doors are kept for offline use
        // Reports Bluetooth LE as present on the device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter is disabled so that tapping a door asks to turn Bluetooth on.
        adapter.disable();
        // The network stays off for the rest of the test, and finally turns it back on so later
        // tests are not left offline.
        VisitorTest.online(false);
        try {
            Activity doors = doorList(main);
            assertTrue(Host.texts(doors).contains("东区南大门"));

            row(doors, 0, R.id.tv_door_name).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("当前无网络，是否打开蓝牙？", ((TextView) ask.findViewById(R.id.tv_dialog_tip)).getText().toString());
            // Confirming both enables the adapter and closes the dialog.
            ask.findViewById(R.id.tv_ok).performClick();
            assertTrue(adapter.isEnabled());
            assertTrue(!ask.isShowing());

            BluetoothDevice door = adapter.getRemoteDevice("C0:1A:2B:3C:4D:01");
            byte[] command = openByBluetooth(doors, door, 1);
            // The command is 11 bytes, and its second byte 0x0B equals that length, just as the
            // reply's second byte 5 is its own length.
            assertEquals(11, command.length);
            assertArrayEquals(new byte[]{(byte) 0xBD, 0x0B, 0x41}, new byte[]{command[0], command[1], command[2]});
            List<String> told = toasts();
            // The last three toasts, in order, are connected, opened and disconnected; earlier
            // toasts are not checked.
            assertTrue(told.toString(), told.get(told.size() - 3).startsWith("蓝牙连接成功"));
            assertTrue(told.toString(), told.get(told.size() - 2).startsWith("开门成功"));
            assertEquals("蓝牙已断开", told.get(told.size() - 1));

            // Result 3 makes the door answer with a key error, which shows just before the
            // disconnect toast.
            openByBluetooth(doors, door, 3);
            told = toasts();
            assertEquals("秘钥错误", told.get(told.size() - 2));
        } finally {
            VisitorTest.online(true);
        }
    }
}

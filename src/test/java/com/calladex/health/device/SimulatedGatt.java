package com.calladex.health.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Test wiring of a simulated peripheral to Robolectric's Bluetooth shadows, for what the app reaches
 * through android.bluetooth: the DFU bootloader the Nordic DFU library updates the skin care device
 * through (the scales of stubs/libs are wired by testing.Gatt). When
 * the app opens a GATT connection to the peripheral's address, its service is offered and the
 * link comes up; what the app writes goes to the peripheral and what the peripheral sends arrives
 * as notifications, on the main looper.
 */
public final class SimulatedGatt {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** What the app writes to a peripheral, and how the peripheral answers. */
    private interface Peer {
        void written(Link link, UUID character, byte[] value);
    }

    /** The peripheral's side of one connection. */
    private static final class Link {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback app;
        final Map<UUID, BluetoothGattCharacteristic> characters;
        final Handler main = new Handler(Looper.getMainLooper());

        Link(BluetoothGatt gatt, Map<UUID, BluetoothGattCharacteristic> characters) {
            this.gatt = gatt;
            this.shadow = shadowOf(gatt);
            this.app = shadow.getGattCallback();
            this.characters = characters;
        }

        void notify(UUID character, byte[] value) {
            main.post(() -> {
                BluetoothGattCharacteristic c = characters.get(character);
                c.setValue(value);
                app.onCharacteristicChanged(gatt, c);
            });
        }

        void disconnect(String mac) {
            main.post(() -> shadow.notifyDisconnection(mac));
        }
    }

    private SimulatedGatt() {
    }

    private static void offer(String mac, UUID serviceUuid, List<UUID> uuids, Peer peer) {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            Map<UUID, BluetoothGattCharacteristic> characters = new HashMap<>();
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            for (UUID uuid : uuids) {
                BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE
                                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                        BluetoothGattCharacteristic.PERMISSION_WRITE);
                c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
                service.addCharacteristic(c);
                shadow.allowCharacteristicNotification(c);
                characters.put(uuid, c);
            }
            shadow.addDiscoverableService(service);
            Link link = new Link(gatt, characters);
            BluetoothGattCallback app = link.app;
            shadow.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    app.onConnectionStateChange(g, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    app.onServicesDiscovered(g, status);
                }

                // A write is acknowledged later, as by a real stack, so the app is waiting when the
                // acknowledgement arrives; the peripheral's answer follows it.
                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    byte[] value = c.getValue();
                    link.main.post(() -> app.onCharacteristicWrite(g, c, status));
                    peer.written(link, c.getUuid(), value);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                    link.main.post(() -> app.onDescriptorWrite(g, d, status));
                }

                @Override
                public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                    app.onMtuChanged(g, mtu, status);
                }
            });
            link.main.post(() -> shadow.notifyConnection(mac));
        });
    }

    /**
     * A Nordic legacy DFU bootloader (service 1530) at the address: it takes the image sizes, the
     * init packet and the firmware image, answers the control point as the bootloader does, and
     * resets (disconnects) when told to activate the image.
     */
    static final class DfuTarget {
        static final UUID SERVICE = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
        static final UUID CONTROL_POINT = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
        static final UUID PACKET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");

        final ByteArrayOutputStream init = new ByteArrayOutputStream();
        final ByteArrayOutputStream image = new ByteArrayOutputStream();
        private final ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        private ByteArrayOutputStream receiving = sizes;
        private int imageSize;
        private final String mac;

        DfuTarget(String mac) {
            this.mac = mac;
            offer(mac, SERVICE, Arrays.asList(CONTROL_POINT, PACKET), this::written);
        }

        private synchronized void written(Link link, UUID character, byte[] value) {
            if (PACKET.equals(character)) {
                receiving.write(value, 0, value.length);
                if (receiving == sizes && sizes.size() == 12) {
                    byte[] b = sizes.toByteArray();
                    imageSize = (b[8] & 0xFF) | (b[9] & 0xFF) << 8 | (b[10] & 0xFF) << 16 | (b[11] & 0xFF) << 24;
                    answer(link, 0x01);
                } else if (receiving == image && image.size() == imageSize) {
                    answer(link, 0x03);
                }
                return;
            }
            switch (value[0]) {
                case 0x01: // start DFU; the image sizes follow on the packet characteristic
                    sizes.reset();
                    receiving = sizes;
                    break;
                case 0x02: // init parameters: 0 starts, 1 completes
                    if (value[1] == 0) {
                        init.reset();
                        receiving = init;
                    } else {
                        answer(link, 0x02);
                    }
                    break;
                case 0x03: // receive the firmware image
                    image.reset();
                    receiving = image;
                    break;
                case 0x04: // validate
                    answer(link, 0x04);
                    break;
                case 0x05: // activate the image and reset
                    link.disconnect(mac);
                    break;
                default: // packet receipt notification settings need no answer
                    break;
            }
        }

        private static void answer(Link link, int op) {
            link.notify(CONTROL_POINT, new byte[]{0x10, (byte) op, 0x01});
        }
    }
}

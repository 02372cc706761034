// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: its cloud and SIG mesh, kept in memory.
package com.calverex.smart.home.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.android.blemesh.api.IThingBlueMeshDevice;
import com.calverex.smart.android.blemesh.api.IThingBlueMeshSearch;
import com.calverex.smart.android.blemesh.bean.SearchDeviceBean;
import com.calverex.smart.android.blemesh.builder.SearchBuilder;
import com.calverex.smart.android.blemesh.builder.ThingSigMeshActivatorBuilder;
import com.calverex.smart.android.user.api.ILoginCallback;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.home.sdk.bean.ConfigProductInfoBean;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingGroup;
import com.calverex.smart.sdk.api.bluemesh.IAddGroupCallback;
import com.calverex.smart.sdk.api.bluemesh.IMeshDevListener;
import com.calverex.smart.sdk.api.bluemesh.IThingBlueMeshActivator;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.sdk.bean.SigMeshBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One user, its homes, their SIG meshes, groups and provisioned lights, in memory for the process.
 * Every callback runs on the main thread, and the store changes only there. For a run or a test:
 * <ul>
 * <li>{@link #unprovisionedLights}: the lights a search finds; add
 * {@code new SearchDeviceBean(name, mac, uuid, productId)}. Provisioning one moves it out of this
 * list into the home as an online DeviceBean with a devId and a nodeId.</li>
 * <li>{@link #published}: every dp sent, in order, as {"node", nodeId, dps} (publishDps) or
 * {"group", group localId, dps} (multicastDps), dps being the JSON the app sent.</li>
 * <li>{@link #dpUpdate}: a light reporting dps, handed to the registered IMeshDevListeners.</li>
 * </ul>
 */
public class ThingHomeSdk {
    public static final List<SearchDeviceBean> unprovisionedLights = new CopyOnWriteArrayList<>();
    public static final List<String[]> published = new CopyOnWriteArrayList<>();
    public static final List<HomeBean> homes = new ArrayList<>();
    public static final List<SigMeshBean> meshes = new ArrayList<>();
    static final List<IMeshDevListener> listeners = new CopyOnWriteArrayList<>();
    static User user;
    /**
     * Homes, meshes, devices and groups share this counter, so their ids are unique across all
     * four kinds. A first home gets 1000, and the mesh made next gets "mesh1001".
     */
    static long nextId = 1000;
    static int nextNodeId = 2;

    public static void init(Application application) {
        com.calverex.smart.sdk.ThingBaseSdk.setApplication(application);
    }

    /**
     * The body is empty, so the flag is ignored and changes no logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void onDestroy() {
        listeners.clear();
    }

    /** The light nodeId reports dps (a JSON object such as {"101":"5a01"}) over the mesh. */
    public static void dpUpdate(String nodeId, String dps) {
        post(() -> {
            for (IMeshDevListener listener : listeners) {
                listener.onDpUpdate(nodeId, dps, false);
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void result(IResultCallback callback, boolean found, String what) {
        if (found) {
            callback.onSuccess();
        } else {
            callback.onError("NOT_FOUND", what + " not found");
        }
    }

    static <T> List<T> with(List<T> list, T item, boolean add) {
        List<T> copy = new ArrayList<>(list);
        copy.remove(item);
        if (add) {
            copy.add(item);
        }
        return copy;
    }

    static HomeBean home(long homeId) {
        for (HomeBean home : homes) {
            if (home.homeId == homeId) return home;
        }
        return null;
    }

    static DeviceBean device(String devId) {
        for (HomeBean home : homes) {
            for (DeviceBean device : home.deviceList) {
                if (device.devId.equals(devId)) return device;
            }
        }
        return null;
    }

    static GroupBean group(long groupId) {
        for (HomeBean home : homes) {
            for (GroupBean group : home.groupList) {
                if (group.id == groupId) return group;
            }
        }
        return null;
    }

    static SearchDeviceBean light(String mac) {
        for (SearchDeviceBean light : unprovisionedLights) {
            if (light.mac.equals(mac)) return light;
        }
        return null;
    }

    public static UserInstance getUserInstance() {
        return new UserInstance();
    }

    public static class UserInstance {
        /** Registers the uid on its first login; the password is not checked. */
        public void loginOrRegisterWithUid(String countryCode, String uid, String passwd, ILoginCallback callback) {
            post(() -> {
                // A different uid replaces the user, while the same uid keeps the same User
                // object.
                if (user == null || !user.uid.equals(uid)) user = new User(uid);
                callback.onSuccess(user);
            });
        }

        public User getUser() {
            return user;
        }
    }

    public static HomeManager getHomeManagerInstance() {
        return new HomeManager();
    }

    public static class HomeManager {
        /** The rooms are not kept: nothing asks for them. */
        public void createHome(String name, double lon, double lat, String geoName, List<String> rooms,
                               IThingHomeResultCallback callback) {
            post(() -> {
                HomeBean home = new HomeBean();
                home.homeId = nextId++;
                home.name = name;
                homes.add(home);
                callback.onSuccess(home);
            });
        }

        public void queryHomeList(IThingGetHomeListCallback callback) {
            post(() -> callback.onSuccess(new ArrayList<>(homes)));
        }
    }

    public static Home newHomeInstance(long homeId) {
        return new Home(homeId);
    }

    public static class Home {
        final long homeId;

        Home(long homeId) {
            this.homeId = homeId;
        }

        public void createSigMesh(IThingResultCallback<SigMeshBean> callback) {
            post(() -> {
                SigMeshBean mesh = new SigMeshBean();
                mesh.meshId = "mesh" + nextId++;
                mesh.homeId = homeId;
                meshes.add(mesh);
                callback.onSuccess(mesh);
            });
        }

        public void getHomeDetail(IThingHomeResultCallback callback) {
            post(() -> {
                HomeBean home = home(homeId);
                if (home != null) {
                    // as from the cloud: a fresh bean, whose lists the app may change
                    HomeBean detail = new HomeBean();
                    detail.homeId = home.homeId;
                    detail.name = home.name;
                    detail.deviceList = new ArrayList<>(home.deviceList);
                    detail.groupList = new ArrayList<>(home.groupList);
                    callback.onSuccess(detail);
                } else {
                    callback.onError("NOT_FOUND", "home " + homeId + " not found");
                }
            });
        }
    }

    public static SigMeshInstance getSigMeshInstance() {
        return new SigMeshInstance();
    }

    public static class SigMeshInstance {
        public List<SigMeshBean> getSigMeshList() {
            return new ArrayList<>(meshes);
        }
    }

    public static MeshClient getThingBlueMeshClient() {
        return new MeshClient();
    }

    public static MeshClient getThingSigMeshClient() {
        return new MeshClient();
    }

    /** The connection to the mesh. There is no radio: connecting and disconnecting change nothing. */
    public static class MeshClient {
        /** Drops the mesh connection, and with it the registered listeners. */
        public void destroyMesh() {
            listeners.clear();
        }

        /**
         * No connection state is kept, so dps can be sent without ever starting a client.
         */
        public void startClient(SigMeshBean sigMeshBean) {
        }

        public void stopClient() {
        }
    }

    public static DeviceInstance newDeviceInstance(String devId) {
        return new DeviceInstance(devId);
    }

    public static class DeviceInstance {
        final String devId;

        DeviceInstance(String devId) {
            this.devId = devId;
        }

        public void renameDevice(String name, IResultCallback callback) {
            post(() -> {
                DeviceBean device = device(devId);
                if (device != null) device.name = name;
                result(callback, device != null, "device " + devId);
            });
        }
    }

    public static ActivatorInstance getActivatorInstance() {
        return new ActivatorInstance();
    }

    public static class ActivatorInstance {
        /** The product info of the unprovisioned light with this mac: its name. */
        public void getActivatorDeviceInfo(String productId, String uuid, String mac,
                                           IThingDataCallback<ConfigProductInfoBean> callback) {
            post(() -> {
                SearchDeviceBean light = light(mac);
                if (light == null) {
                    callback.onError("NOT_FOUND", "light " + mac + " not found");
                    return;
                }
                ConfigProductInfoBean info = new ConfigProductInfoBean();
                info.name = light.name;
                callback.onSuccess(info);
            });
        }
    }

    public static BlueMeshConfig getThingBlueMeshConfig() {
        return new BlueMeshConfig();
    }

    public static class BlueMeshConfig {
        /** Finds every light in unprovisionedLights, then finishes after the builder's timeOut seconds. */
        public IThingBlueMeshSearch newThingBlueMeshSearch(SearchBuilder builder) {
            Handler handler = new Handler(Looper.getMainLooper());
            return new IThingBlueMeshSearch() {
                @Override
                public void startSearch() {
                    for (SearchDeviceBean light : unprovisionedLights) {
                        handler.post(() -> builder.listener.onSearched(light));
                    }
                    // serviceUUIDs is never read. With a timeOut of 0, onSearchFinish is posted
                    // right behind the found lights.
                    handler.postDelayed(builder.listener::onSearchFinish, builder.timeOut * 1000L);
                }

                @Override
                public void stopSearch() {
                    // This drops pending onSearched and onSearchFinish posts alike, so a stopped
                    // search never reports its finish.
                    handler.removeCallbacksAndMessages(null);
                }
            };
        }

        /** Provisions the builder's lights into its home in one step, then calls onFinish. */
        public IThingBlueMeshActivator newSigActivator(ThingSigMeshActivatorBuilder builder) {
            Handler handler = new Handler(Looper.getMainLooper());
            return new IThingBlueMeshActivator() {
                @Override
                public void startActivator() {
                    // timeOut and sigMeshBean are never read. A missing home or light gives
                    // onError for that mac, and onFinish still follows. A mac listed twice fails
                    // the second time, because the first pass removed it.
                    handler.post(() -> {
                        HomeBean home = home(builder.homeId);
                        for (SearchDeviceBean found : builder.searchDeviceBeans) {
                            SearchDeviceBean light = light(found.mac);
                            if (home == null || light == null) {
                                builder.listener.onError(found.mac, "NOT_FOUND", "light " + found.mac + " not found");
                                continue;
                            }
                            unprovisionedLights.remove(light);
                            DeviceBean device = new DeviceBean();
                            device.devId = "dev" + nextId++;
                            device.name = light.name;
                            // The four hex digits come from a counter that starts at 2. The first
                            // light gets "0002" and the ninth gets "000A".
                            device.nodeId = String.format("%04X", nextNodeId++);
                            device.mac = light.mac;
                            device.productId = light.productId;
                            device.category = light.category;
                            device.isOnline = true;
                            device.isLocalOnline = true;
                            home.deviceList = with(home.deviceList, device, true);
                            builder.listener.onSuccess(light.mac, device);
                        }
                        builder.listener.onFinish();
                    });
                }

                @Override
                public void stopActivator() {
                    handler.removeCallbacksAndMessages(null);
                }
            };
        }
    }

    public static IThingBlueMeshDevice newSigMeshDeviceInstance(String meshId) {
        return new IThingBlueMeshDevice() {
            @Override
            public void registerMeshDevListener(IMeshDevListener listener) {
                listeners.add(listener);
            }

            @Override
            public void publishDps(String nodeId, String category, String dps, IResultCallback callback) {
                // This records the dp and succeeds for any nodeId, known or not, and category is
                // never read. Only the callback is posted; the record is added at once on the
                // caller's thread.
                published.add(new String[]{"node", nodeId, dps});
                post(callback::onSuccess);
            }

            @Override
            public void multicastDps(String localId, String category, String dps, IResultCallback callback) {
                published.add(new String[]{"group", localId, dps});
                post(callback::onSuccess);
            }

            /** The light's answer, if any, is a dpUpdate. */
            @Override
            public void querySubDevStatusByLocal(String category, String nodeId, IResultCallback callback) {
                post(callback::onSuccess);
            }

            @Override
            public void removeMeshSubDev(String devId, IResultCallback callback) {
                post(() -> {
                    // An unknown devId reports NOT_FOUND and changes nothing. A removed light is
                    // not put back into unprovisionedLights.
                    DeviceBean device = device(devId);
                    for (HomeBean home : homes) {
                        home.deviceList = with(home.deviceList, device, false);
                        for (GroupBean group : home.groupList) {
                            group.deviceBeans = with(group.deviceBeans, device, false);
                        }
                    }
                    result(callback, device != null, "device " + devId);
                });
            }

            @Override
            public void addGroup(String name, String category, String localId, IAddGroupCallback callback) {
                post(() -> {
                    HomeBean home = null;
                    for (SigMeshBean mesh : meshes) {
                        if (mesh.meshId.equals(meshId)) home = home(mesh.homeId);
                    }
                    if (home == null) {
                        callback.onError("NOT_FOUND", "mesh " + meshId + " not found");
                        return;
                    }
                    // localId is stored as given, with no check that another group already uses
                    // it.
                    GroupBean group = new GroupBean();
                    group.id = nextId++;
                    group.name = name;
                    group.category = category;
                    group.localId = localId;
                    home.groupList = with(home.groupList, group, true);
                    callback.onSuccess(group.id);
                });
            }
        };
    }

    public static IThingGroup newSigMeshGroupInstance(long groupId) {
        return new IThingGroup() {
            @Override
            public void addDevice(String devId, IResultCallback callback) {
                post(() -> {
                    GroupBean group = group(groupId);
                    DeviceBean device = device(devId);
                    // Nothing checks that the device belongs to the group's home. Adding the same
                    // device twice keeps a single entry, moved to the end.
                    if (group != null && device != null) group.deviceBeans = with(group.deviceBeans, device, true);
                    result(callback, group != null && device != null, "group " + groupId + " or device " + devId);
                });
            }

            @Override
            public void removeDevice(String devId, IResultCallback callback) {
                post(() -> {
                    GroupBean group = group(groupId);
                    DeviceBean device = device(devId);
                    if (group != null) group.deviceBeans = with(group.deviceBeans, device, false);
                    result(callback, group != null && device != null, "group " + groupId + " or device " + devId);
                });
            }

            @Override
            public void renameGroup(String name, IResultCallback callback) {
                post(() -> {
                    GroupBean group = group(groupId);
                    if (group != null) group.name = name;
                    result(callback, group != null, "group " + groupId);
                });
            }

            @Override
            public void dismissGroup(IResultCallback callback) {
                post(() -> {
                    GroupBean group = group(groupId);
                    for (HomeBean home : homes) {
                        home.groupList = with(home.groupList, group, false);
                    }
                    result(callback, group != null, "group " + groupId);
                });
            }
        };
    }
}

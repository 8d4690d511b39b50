/*
 * Native uni-app module that gives JavaScript device helpers: notification and permission checks,
 * headset detection, free storage, the app settings page, app restart, and file downloads into the
 * public Downloads/zhibao folder. Headset listening is a two-step flow. onHeadset registers one
 * shared receiver and sets AppSettings.onHeadset, and offHeadset and onActivityDestroy read that
 * flag to decide whether to unregister it. The receiver pushes changes to the page as global
 * "headset" events. Each download first checks the file name, then pairs its own DownloadReceiver
 * with the DownloadManager ID, so each JS callback gets only its own completion result.
 */
package com.lannedex.zhibao.tools;

import android.Manifest;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.lannedex.global.AppSettings;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolsModule extends UniModule {

    String TAG = "zhibao:Tools";

    /**
     * 检测 uniapp 是否允许发送通知
     */
    @UniJSMethod(uiThread = false)
    public boolean isNotificationEnabled() {
        // Gives the same answer as checkPermission("push").
        Log.d(TAG,"isNotificationEnabled--");
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mUniSDKInstance.getContext());
        return notificationManagerCompat.areNotificationsEnabled();
    }
    /**
     * 检测 uniapp 是否检测到耳机连接
     */
    @UniJSMethod(uiThread = false)
    public boolean isHeadset() {
        Log.d(TAG,"isHeadset--");
        AudioManager audioManager = (AudioManager) mUniSDKInstance.getContext().getSystemService(Context.AUDIO_SERVICE);
        // API >= 23
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        // Returns true at the first output device of a wired headset, wired headphones, Bluetooth
        // A2DP or Bluetooth SCO type. A device with only a speaker and earpiece returns false.
        for (AudioDeviceInfo device : devices) {
            final int type = device.getType();
            if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                    || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                    || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {  //// 有线耳机、无线耳机
                return true;
            }
        }
        return false;
    }
    /**
     * 监听接口 耳机插入事件
     */
    private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        // 此参数向UniApp发送数据，以便判断耳机插入状态
        private Map<String,Object> params = new HashMap<>(1);

        // 向此Map传入key，其值统一为connected
        private String KEY = "connected";

        // One params map is reused for every event, so each fire sends the same instance with
        // "connected" overwritten. The page receives connected=false only from the becoming-noisy
        // branch.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d(TAG,"headsetPlugReceiver--onReceive--"+action);
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) { // 如果拔掉耳机
                params.put(KEY,false);
                Log.d(TAG,"headsetPlugReceiver--onReceive--有(无)线耳机连接断开");
                mUniSDKInstance.fireGlobalEventCallback("headset", params); // 这个params相当于前端回调得到的event
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {  // 如果是插入耳机
                // A state extra of 1 means a wired plug was inserted. State 0 or a missing extra
                // sends nothing here, so a removal is reported only by the becoming-noisy branch
                // above.
                final boolean connected = intent.hasExtra("state") && intent.getIntExtra("state", 0) == 1;
                if (connected) {
                    //有线耳机连接完成
                    params.put(KEY,true);
                    Log.d(TAG,"headsetPlugReceiver--onReceive--有线耳机连接完成");
                    mUniSDKInstance.fireGlobalEventCallback("headset", params);
                }
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {//如果是蓝牙耳机状态发生变化
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // Fires true when the adapter is on and any of the four profiles reports
                // STATE_CONNECTED. A Bluetooth disconnection sends no event from this branch.
                if (bluetoothAdapter.isEnabled() && ( BluetoothHeadset.STATE_CONNECTED
                        == bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) || BluetoothHeadset.STATE_CONNECTED
                        == bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.A2DP) || BluetoothHeadset.STATE_CONNECTED
                        == bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEALTH) || BluetoothHeadset.STATE_CONNECTED
                        == bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.GATT) )
                ) {
                    // 耳机插入事件发生
                    params.put(KEY,true);
                    Log.d(TAG,"headsetPlugReceiver--onReceive--无线耳机连接完成");
                    mUniSDKInstance.fireGlobalEventCallback("headset", params);
                }

            }
        }
    };

    /**
     * uniapp 开始监听 耳机连接事件
     */
    @UniJSMethod(uiThread = false)
    public void onHeadset(UniJSCallback callback) {
        Log.d(TAG,"onHeadset--");
        // The same receiver object is registered under two filters. One unregisterReceiver call in
        // offHeadset removes both registrations.
        IntentFilter filter1 = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);  // 拔出耳机
        filter1.addAction(Intent.ACTION_HEADSET_PLUG); // 插入耳机
        IntentFilter filter2 = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        mUniSDKInstance.getContext().registerReceiver(headsetPlugReceiver, filter1);  // 注册广播
        mUniSDKInstance.getContext().registerReceiver(headsetPlugReceiver, filter2);  // 注册广播
        AppSettings.onHeadset = true;
        // The callback only acknowledges that listening started. Headset changes reach the page
        // later through the global "headset" event, not through this callback.
        callback.invoke(null);
    }

    /**
     * uniapp 停止监听 耳机连接事件
     */
    @UniJSMethod(uiThread = false)
    public void offHeadset() {
        Log.d(TAG,"offHeadset--");
        // The flag guard avoids unregistering a receiver that was never registered, which Android
        // rejects with IllegalArgumentException.
        if (AppSettings.onHeadset) {
            AppSettings.onHeadset = false;
            mUniSDKInstance.getContext().unregisterReceiver(headsetPlugReceiver); // 注销广播
        }
    }
    @Override
    public void onActivityDestroy() {
        // The same guard applies on activity teardown, so the receiver is released only if
        // onHeadset registered it.
        if(AppSettings.onHeadset) {
            mUniSDKInstance.getContext().unregisterReceiver(headsetPlugReceiver); //注销广播
        }
        super.onActivityDestroy();
    }

    /**
     * 获取设备剩余内存空间
     *  @return 设备剩余内存空间
     */
    @UniJSMethod(uiThread = false)
    public double space() {
        Log.d(TAG,"space--");
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Gives free space on the data partition in decimal megabytes, rounded to 9 places. For
        // example, a block size of 4096 with 250000 free blocks is 1,024,000,000 bytes, which
        // returns 1024.0.
        return new BigDecimal(blockSize * availableBlocks /1000.0 /1000.0).setScale(9, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * 验证请求的多个权限是否全部已被授予。
     *
     * @param permissions 需要请求的权限列表。
     * @return 如果所有权限都已授予，则返回true，否则返回false。
     */
    public boolean checkPermissionAllGranted(List<String> permissions) {
        // An empty list skips the loop and returns true. checkPermission relies on this for
        // unknown types.
        for (String permission : permissions) {
            // 如果存在任何一个权限未被授予，返回false。
            Log.d(TAG,"checkPermissionAllGranted--"+permission+" -- "+ ContextCompat.checkSelfPermission(mUniSDKInstance.getContext() .getApplicationContext(), permission)+"!= 0");
            if (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext() .getApplicationContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // 所有权限都已授予，返回true。
        return true;
    }
    /**
     * 检查应用是否具有指定类型的权限。
     *
     * @param type 权限类型，如位置、相机、存储、录音、联系人或日历。
     * @return 如果具有相应权限则返回true，否则返回false。
     */
    @UniJSMethod(uiThread = false)
    public boolean checkPermission(String type) {
        Log.d(TAG,"checkPermission--"+type);
        boolean isGranted = false;
        // 根据权限类型进行相应的权限检查。
        if("push".equals(type)) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mUniSDKInstance.getContext());
            isGranted = notificationManagerCompat.areNotificationsEnabled();
        } else if ("memo".equals(type)) {
            // "memo" always reports not granted, without asking the system.
            isGranted = false;
        } else {
            List<String> permissionsNeed = new ArrayList<>();
            if ("location".equals(type)) {
                permissionsNeed.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissionsNeed.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            } else if ("camera".equals(type)) {
                permissionsNeed.add(Manifest.permission.CAMERA);
            } else if ("photo".equals(type)) {
                permissionsNeed.add(Manifest.permission.READ_EXTERNAL_STORAGE);   // 读取相册权限
                permissionsNeed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if ("record".equals(type)) {
                permissionsNeed.add(Manifest.permission.RECORD_AUDIO);
            } else if ("contact".equals(type)) { // 联系人
                permissionsNeed.add(Manifest.permission.READ_CONTACTS);
                permissionsNeed.add(Manifest.permission.WRITE_CONTACTS);
                permissionsNeed.add(Manifest.permission.GET_ACCOUNTS);
            } else if ("calendar".equals(type)) { // 日历
                permissionsNeed.add(Manifest.permission.READ_CALENDAR);
                permissionsNeed.add(Manifest.permission.WRITE_CALENDAR);
            }
            // A type that matches no branch leaves permissionsNeed empty, so the check returns
            // true. Any listed permission that is not granted makes the whole type false.
            isGranted = checkPermissionAllGranted(permissionsNeed);
        }

        return isGranted;
    }
    /**
     * 跳转到应用设置页面。
     */
    @UniJSMethod(uiThread = false)
    public void gotoPermissionSetting() {
        Log.d(TAG,"gotoPermissionSetting--");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",  mUniSDKInstance.getContext() .getPackageName(), null);
        intent.setData(uri);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mUniSDKInstance.getContext().getApplicationContext().startActivity(intent);
    }
    /**
     * 重启应用
     */
    @UniJSMethod(uiThread = false)
    public void restart(String type) {
        Log.d(TAG,"restart--");
        // The "flag" path relaunches through the launcher intent with the task cleared, then kills
        // its own process so the new launch starts fresh. Any other value uses
        // makeRestartActivityTask and exits the VM.
        if("flag".equals(type)) {
            Intent intent = mUniSDKInstance .getContext() .getApplicationContext() .getPackageManager() .getLaunchIntentForPackage(mUniSDKInstance.getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mUniSDKInstance.getContext().getApplicationContext().startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            Intent mStartActivity = Intent.makeRestartActivityTask(mUniSDKInstance.getContext().getApplicationContext().getPackageManager().getLaunchIntentForPackage(mUniSDKInstance.getContext().getPackageName()).getComponent());
            mUniSDKInstance.getContext().startActivity(mStartActivity);
            Runtime.getRuntime().exit(0);
        }
    }
    /**
     * 下载文件
     */
    @UniJSMethod(uiThread = false)
    public void downloadFile(JSONObject options, UniJSCallback callback) {
        Log.d(TAG,"downloadFile--");
        // A null options object, a missing filePath or fileName, or a name that resolves outside
        // Downloads/zhibao all invoke the callback with null and enqueue nothing.
        if (options == null) {
            callback.invoke(null);
        } else {
            if (!options.containsKey("filePath") || !options.containsKey("fileName")) {
                callback.invoke(null);
            } else if (!isInsideDownloadFolder(options.getString("fileName"))) {
                callback.invoke(null);
            } else {
                String filePath = options.getString("filePath");
                String fileName = options.getString("fileName");
                DownloadManager dm = (DownloadManager) mUniSDKInstance .getContext() .getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(filePath));
                // Allows the download on both mobile data and Wi-Fi.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setTitle(fileName);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The file goes under the public Downloads directory in zhibao/<fileName>, the
                // same base folder isInsideDownloadFolder checked.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "zhibao/"+fileName);
                // The receiver is registered before enqueue, so a fast completion broadcast
                // arrives after it exists; it answers only for the ID that enqueue returns. It
                // reports a path relative to external storage, Download/zhibao/<name>.
                DownloadReceiver receiver = new DownloadReceiver(callback, Environment.DIRECTORY_DOWNLOADS + "/zhibao/" + fileName);
                mUniSDKInstance.getContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                receiver._downloadId = dm.enqueue(request);
            }
        }
    }

    /**
     * Resolves the name against the canonical Downloads/zhibao folder and requires the result to
     * lie strictly inside it. For example, "a.pdf" becomes .../Download/zhibao/a.pdf and passes,
     * "../x" becomes .../Download/x and fails, and "." resolves to the folder itself and fails. An
     * IOException from canonicalisation counts as outside.
     */
    private static boolean isInsideDownloadFolder(String fileName) {
        try {
            File base = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "zhibao").getCanonicalFile();
            File target = new File(base, String.valueOf(fileName)).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 文件下载回调
     */
    public class DownloadReceiver extends BroadcastReceiver {
        /**
         * This callback belongs to one downloadFile call and is invoked at most once.
         */
        private UniJSCallback _callback;
        /**
         * The path is relative to external storage, not absolute.
         */
        private String _path;
        /**
         * Stays -1 until enqueue returns. It is volatile because downloadFile writes it while
         * onReceive reads it on the broadcast thread.
         */
        private volatile long _downloadId = -1L;
        public DownloadReceiver(UniJSCallback callback, String path) {
            super();
            this._callback = callback;
            this._path = path;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // A completion broadcast without an ID (-1), or for another download, is ignored. This
            // download's completion unregisters the receiver and answers the path only when the
            // download succeeded, else null.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId != -1L && downloadId == _downloadId) {
                // Unregistering before the query ensures a repeated broadcast for the same ID
                // cannot invoke the callback twice.
                mUniSDKInstance.getContext().unregisterReceiver(this);
                Cursor cursor = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(downloadId));
                // If the download row no longer exists, moveToFirst is false and the callback gets
                // null, just as it does for a failed status.
                boolean successful = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                cursor.close();
                _callback.invoke(successful ? _path : null);
            }

        }
    }


}

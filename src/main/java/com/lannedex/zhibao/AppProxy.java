/*
 * Runs once when the app process starts, as a uni-app hook. It first reads the bundled
 * data/dcloud_control.xml asset and copies its root "debug" attribute into the shared
 * AppSettings.isDebug flag. It then registers three native modules and the VodPlayer component
 * with UniSDKEngine, calling VodInstance.init before the component is registered. The XML step has
 * its own catch, so a missing or malformed file still lets registration run. onSubProcessCreate
 * does nothing.
 */
package com.lannedex.zhibao;

import android.app.Application;
import android.util.Log;

import com.lannedex.cos.CosModule;
import com.lannedex.global.AppSettings;
import com.lannedex.mqtt.MqttClientModule;
import com.lannedex.vod.VodInstance;
import com.lannedex.vod.VodPlayerComponent;
import com.lannedex.zhibao.tools.ToolsModule;
import com.taobao.weex.common.WXException;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKEngine;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AppProxy implements UniAppHookProxy {

    String TAG = "zhibao:AppProxy";
    @Override
    public void onCreate(Application application) {
        try (InputStream in = application.getAssets().open("data/dcloud_control.xml")) {
            //获取DocumentBuilderFactory实例
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            //获取DocumentBuilder对象
            DocumentBuilder builder = factory.newDocumentBuilder();
            //获取Document对象
            Document document = builder.parse(in);
            //获取根节点
            Element root = document.getDocumentElement();
            // If the root has no "debug" attribute, attr is null and getValue throws; the catch
            // below absorbs it and isDebug keeps its prior value.
            Attr attr = root.getAttributeNode("debug");
            // Only the exact string "true" sets the flag. Any other value leaves it unchanged,
            // because nothing here sets it to false.
            if(attr.getValue().equals("true")) {
                AppSettings.isDebug = true;
            }
            Log.d(TAG,"isDebug="+AppSettings.isDebug);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A WXException from any registration skips every registration after it; for example, a
        // failure on ToolsModule leaves MqttClientModule, CosModule and VodPlayer unregistered.
        try {
            //DC插件注册
            boolean b;
            b = UniSDKEngine.registerUniModule("ToolsModule", ToolsModule.class);
            Log.d(TAG,"ToolsModule="+b);
            b = UniSDKEngine.registerUniModule("MqttClientModule", MqttClientModule.class);
            Log.d(TAG,"MqttClientModule="+b);
            b = UniSDKEngine.registerUniModule("CosModule", CosModule.class);
            Log.d(TAG,"CosModule="+b);
            //初始化vod点播模块
            VodInstance.init(application);
            b = UniSDKEngine.registerUniComponent("VodPlayer", VodPlayerComponent.class);
            Log.d(TAG,"VodPlayer="+b);

        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubProcessCreate(Application application) {
    }
}

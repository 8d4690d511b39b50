/*
 * Clears the engine's registries and resets the debug flag, so whatever is found after
 * RuntimeDemo.start comes from AppProxy.onCreate alone.
 */
package com.lannedex.zhibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannedex.global.AppSettings;

import io.dcloud.feature.uniapp.UniSDKEngine;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppProxyTest {

    @Test
    public void startReadsDebugFlagAndRegistersModulesAndComponent() {
        UniSDKEngine.modules.clear();
        UniSDKEngine.components.clear();
        AppSettings.isDebug = false;

        new RuntimeDemo().start();

        assertTrue(AppSettings.isDebug);
        // Compared as an ordered list, so this holds only while the registry keeps the order in
        // which modules were registered.
        assertEquals(Arrays.asList("ToolsModule", "MqttClientModule", "CosModule"), new ArrayList<>(UniSDKEngine.modules.keySet()));
        assertEquals(Collections.singleton("VodPlayer"), UniSDKEngine.components.keySet());
    }
}

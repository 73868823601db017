package com.calnozo.fit.entity.constants;

import android.content.Context;

import com.calnozo.fit.entity.prefs.SpManager;

/**
 * 服务器配置类——根据 key_server_type 在两套服务器地址间切换
 */

public class ServerConfig {
    public static String getServerBaseUrl() {
        SpManager helper = SpManager.open("user_config", Context.MODE_PRIVATE);
        // The preference is re-read on every call. A stored 0, the default, selects the first URL;
        // any other value selects the second.
        return helper.getInt("key_server_type", 0) == 0 ? "http://primary.example" : "http://staging.example:8088";
    }

}

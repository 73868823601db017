/*
 * Holds flags, a token and a model string for a device, plus a "||"-separated line of device id,
 * brand and app version name. Flags start false, the token null and the model empty.
 */
package com.calnozo.fit.entity.upload;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.utils.DeviceUtil;

public class DeviceState {
    private boolean ready = false;
    private boolean finished = false;
    private String token = null;
    private String model = "";
    private boolean active;

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Queries DeviceUtil with the application context on every call; the result is not kept in
     * this object.
     */
    public String getDeviceInfo() {
        return DeviceUtil.getDeviceId(SportApp.getAppContext()) + "||" + DeviceUtil.getBrand() + "||" + DeviceUtil.getVersionName(SportApp.getAppContext());
    }
}

/*
 * Forwards a configuration request to a new ConfigManager on each call, passing the listener, the
 * activity and the VCS token; the result comes back through the ConfigListener.
 */
package com.drarara.kit.vcs.modular.main.model;

import android.app.Activity;

import com.drarara.kit.vcs.listener.ConfigListener;
import com.drarara.kit.vcs.manager.ConfigManager;
import com.drarara.kit.vcs.modular.base.model.BaseModel;

public class MainModel extends BaseModel {
    public MainModel() {
    }

    public void requestConfig(ConfigListener configListener,
                              Activity activity,
                              String vcsToken){
        new ConfigManager().requestConfig(configListener, activity, vcsToken);
    }

}

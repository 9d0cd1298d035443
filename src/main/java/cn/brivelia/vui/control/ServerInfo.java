/*
 * A server entry made of an address and an optional name; two entries compare equal by their
 * "address,name" text.
 */
package cn.brivelia.vui.control;

import android.text.TextUtils;

class ServerInfo {

    private String name;
    String address;
    final Launcher launcher;

    public ServerInfo(Launcher launcher, String address, String name) {
        this.launcher = launcher;
        this.address = address;
        this.name = name;
    }

    public boolean equals(Object obj) {
        // Equal only when both address and name match; a null name compares as the text "null".
        return obj != null && obj.toString().equals(this.toString());
    }

    public CharSequence getDisplayName() {
        // An empty or null name falls back to the address.
        if (TextUtils.isEmpty(name))
            return address;
        else
            return name;
    }

    public String toString() {
        return address + "," + name;
    }
}

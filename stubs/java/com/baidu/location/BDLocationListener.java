// Stand-in for the Baidu location SDK's listener: one callback per fix.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}

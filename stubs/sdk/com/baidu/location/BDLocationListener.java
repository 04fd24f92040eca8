// Stand-in for the Baidu location SDK (com.baidu.location): receives the fix that the stand-in
// LocationClient delivers.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

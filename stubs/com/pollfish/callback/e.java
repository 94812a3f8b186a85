// Stand-in for the Pollfish SDK callback "e" (obfuscated SDK name, kept): no survey is available.
package com.pollfish.callback;

public interface e {
    void e();
}

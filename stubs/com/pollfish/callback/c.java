// Stand-in for the Pollfish SDK callback "c" (obfuscated SDK name, kept): the user is not eligible.
package com.pollfish.callback;

public interface c {
    void c();
}

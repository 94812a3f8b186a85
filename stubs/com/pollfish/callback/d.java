// Stand-in for the Pollfish SDK callback "d" (obfuscated SDK name, kept): the survey panel was closed.
package com.pollfish.callback;

public interface d {
    void d();
}

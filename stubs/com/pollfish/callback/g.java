// Stand-in for the Pollfish SDK callback "g" (obfuscated SDK name, kept): the survey panel was opened.
package com.pollfish.callback;

public interface g {
    void z();
}

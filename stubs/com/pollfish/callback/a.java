// Stand-in for the Pollfish SDK callback "a" (obfuscated SDK name, kept): the user rejected the survey.
package com.pollfish.callback;

public interface a {
    void a();
}

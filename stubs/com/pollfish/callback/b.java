// Stand-in for the Pollfish SDK callback "b" (obfuscated SDK name, kept): a survey was completed.
package com.pollfish.callback;

public interface b {
    void b(h surveyInfo);
}

// Stand-in for the Pollfish SDK callback "f" (obfuscated SDK name, kept): a survey was received and is ready to show.
package com.pollfish.callback;

public interface f {
    void f(h surveyInfo);
}

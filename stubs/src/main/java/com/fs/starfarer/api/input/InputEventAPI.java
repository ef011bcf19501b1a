// Stand-in for the host game's API: an input event of one frame.
package com.fs.starfarer.api.input;

public interface InputEventAPI {
}

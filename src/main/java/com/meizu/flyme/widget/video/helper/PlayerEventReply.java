/*
 * Every playback event callback has an empty body, so the class serves as a do-nothing delegate.
 */
package com.meizu.flyme.widget.video.helper;

import com.meizu.flyme.widget.video.interfaces.PlayerEventDelegate;

public class PlayerEventReply  implements PlayerEventDelegate{
  @Override
  public void onPlaying() {

  }

  @Override
  public void onPause() {

  }

  @Override
  public void onEnd() {

  }

  @Override
  public void onBufferring() {
  }
}

/*
 * Delayed splash callback: it opens the next screen once while a click is still awaited. Otherwise
 * it drops the handler's pending callbacks.
 */
package ir.obdemex.RahianeNoor.activity;

class SplashCheckRunnable implements Runnable
{
  final Wellcome screen;

  SplashCheckRunnable(Wellcome screen)
  {
    this.screen = screen;
  }

  @Override
  public void run()
  {
    if (this.screen.waitingForClick)
    {
      // The flag is cleared before navigating, so a second run cannot open the screen again.
      this.screen.waitingForClick = false;
      this.screen.openNextScreen();
    }
    else {
      this.screen.splashHandler.removeCallbacksAndMessages(null);
    }
  }
}

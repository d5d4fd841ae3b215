// Stand-in for the Siemens phones' vibration API (a device API that no registry serves): prints the call.
package com.siemens.mp.game;

public class Vibrator {
  public static void triggerVibrator(int duration) {
    // Only prints, whereas the phone vibrates.
    System.out.println("Vibrator.triggerVibrator(" + duration + ")");
  }
}

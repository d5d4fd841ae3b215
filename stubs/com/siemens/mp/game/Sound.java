// Stand-in for the Siemens phones' sound API (a device API that no registry serves): prints the tone.
package com.siemens.mp.game;

public class Sound {
  public static void playTone(int freq, int time) {
    // Only prints, whereas the phone plays the tone.
    System.out.println("Sound.playTone(" + freq + ", " + time + ")");
  }
}

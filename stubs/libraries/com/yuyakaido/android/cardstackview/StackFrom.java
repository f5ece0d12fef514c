// Stand-in for yuyakaido's CardStackView StackFrom: only None (cards peek out below the top one).
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None
}

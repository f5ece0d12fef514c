// Stand-in for yuyakaido's CardStackView SwipeAnimationSetting: direction and duration of swipe().
package com.yuyakaido.android.cardstackview;

/**
 * Unlike the library's setting, this stub has no interpolator, so it offers no setInterpolator or
 * getInterpolator.
 */
public class SwipeAnimationSetting {

    private final Direction direction;
    private final int duration;

    private SwipeAnimationSetting(Direction direction, int duration) {
        this.direction = direction;
        this.duration = duration;
    }

    public Direction getDirection() {
        return direction;
    }

    public int getDuration() {
        return duration;
    }

    public static class Builder {

        private Direction direction = Direction.Right;
        private int duration = 200;

        public Builder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public SwipeAnimationSetting build() {
            return new SwipeAnimationSetting(direction, duration);
        }
    }
}

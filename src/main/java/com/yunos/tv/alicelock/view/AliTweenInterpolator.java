/*
 * Easing curves: each nested subclass implements interpolation(time, start, change, duration),
 * which returns start plus the part of change that its curve has covered when time has run from 0
 * toward duration. An instance can also hold its own start, target and duration, so getValue and
 * getReverseValue can evaluate the curve at a step without the caller passing them again. As an
 * Android Interpolator, getInterpolation evaluates the curve normalised to start 0, change 1 and
 * duration 1. The two shared constants give a circular in-out curve and a table-driven spline.
 */
package com.yunos.tv.alicelock.view;

import android.view.animation.Interpolator;

public abstract class AliTweenInterpolator implements Interpolator {
	public static final AliTweenInterpolator ALIINTERPOLATOR = new EaseInOutCirc();
	public static final AliTweenInterpolator SCROLL_INTERPOLATOR = new spline();

	public static class Linear extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			// Worked example: time 250 of 1000, with start 0 and change 200, gives 50.
			return change * time / duration + start;
		}
	}

	public static class EaseInQuad extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			time /= duration;
			return change * time * time + start;
		}
	}

	public static class EaseOutQuad extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			time /= duration;
			// -t(t-2) equals 2t - t², which rises from 0 to 1 and is flat at t = 1; t = 0.5 gives
			// 0.75 of change.
			return -change * time * (time - 2) + start;
		}
	}

	public static class EaseInOutQuad extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			// Time is rescaled to 0..2, so the first half eases in over change/2 and the second
			// half, shifted back by one, eases out over the rest; at the midpoint both branches
			// give start + change/2.
			time /= duration / 2;
			if (time < 1)
				return change / 2 * time * time + start;
			time--;
			return -change / 2 * (time * (time - 2) - 1) + start;
		}
	}
	
	public static class EaseInCubic extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			time /= duration;
			return change * time * time * time + start;
		}
	}
	
	public static class EaseOutCubic extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			time /= duration;
			// Shifting t to t - 1 makes (t-1)³ + 1 run from 0 to 1; t = 0.5 gives 0.875 of change.
			time--;
			return change * (time * time * time + 1) + start;
		}
	}
	
	public static class EaseInOutCubic extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			time /= duration / 2;
			if (time < 1)
				return change / 2 * time * time * time + start;
			// In the second half time - 2 lies in -1..0, so (time³ + 2)/2 runs from 0.5 to 1 of
			// change.
			time -= 2;
			return change / 2 * (time * time * time + 2) + start;
		}
	}
	
	public static class EaseInQuart extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			time /= duration;
			return time * (change * time * time * time) +  start;
		}
	}
	
	public static class EaseOutQuart extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			time /= duration;
			time--;
			return -change * (time * (time * time * time) - 1) + start;
		}
	}
	
	public static class EaseInOutQuart extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			time /= duration / 2;
			if (time < 1)
				return time * ((change / 2) * time * time * time) + start;
			time -= 2;
			return -change / 2 * (time * (time * time * time) - 2) + start;
		}
	}

	public static class EaseInQuint extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			time /= duration;
			return time * (change * time * time * time * time) + start;
		}
	}
	
	public static class EaseOutQuint extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			time /= duration;
			time--;
			return (time * (time * time * time * time) + 1)*change + start;
		}
	}
	
	public static class EaseInOutQuint extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			time /= duration / 2;
			if (time < 1)
				return time * (change / 2 * time * time * time * time) + start;
			time -= 2;
			return (time * (time * time * time * time) + 2) * (change / 2) + start;
		}
	}

	public static class EaseInSine extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			// 1 - cos(t·π/2) rises from 0 at time 0 to 1 at time = duration.
			return (float) (-change * Math.cos(time / duration
					* (Math.PI / 2)) + change + start);
		}
	}
	public static class EaseOutSine extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			return (float) (change * Math.sin(time / duration
					* (Math.PI / 2)) + start );
		}
	}
	
	public static class EaseInOutSine extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			return (float) (-change / 2 * (Math.cos(Math.PI * time / duration) - 1) + start);
		}
	}
	
	public static class EaseInExpo extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			// Time 0 gives start + change/1024, not exactly start; time = duration gives start +
			// change.
			return (float) (change * Math.pow(2, 10 * (time/duration - 1)) + start );
		}
	}
	
	public static class EaseOutExpo extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			// Time = duration gives start + change·(1 - 1/1024), just short of the target.
			return (float) (change * (-Math.pow(2, -10 * time/duration) + 1) + start);
		}
	}
	
	public static class EaseInOutExpo extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			time /= duration / 2;
			if (time < 1) return (float) (change/2 * Math.pow(2, 10 * (time - 1)) + start);
			time--;
			return (float) (change/2 * (-Math.pow(2, -10 * time) + 2) + start);
		}
	}
	
	public static class EaseInCirc extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			time /= duration;
			// Time must stay within 0..duration; beyond it 1 - time² is negative and Math.sqrt
			// returns NaN.
			return (float) (-change * (Math.sqrt(1 - time*time) - 1) + start);
		}
	}
	
	public static class EaseOutCirc extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			time /= duration;
			time--;
			return (float) (change * Math.sqrt(1 - time * time) + start);
		}
	}
	
	public static class EaseInOutCirc extends AliTweenInterpolator {
		@Override
		public float interpolation(float time, float start, float change,
				float duration) {
			// Time is rescaled to 0..2: the first half is the circular ease-in over change/2, and
			// in the second half time - 2 runs from -1 to 0, so sqrt(1 - time²) climbs from 0 to 1
			// for the remaining half.
			time /= duration / 2;
			if (time < 1) return (float) (-change/2 * (Math.sqrt(1 - time*time) - 1) + start);
			time -= 2;
			return (float) (change/2 * (Math.sqrt(1 - time*time) + 1) + start);
		}
	}

	public AliTweenInterpolator() {
	}

	public AliTweenInterpolator(float start, float to, int duration) {
		mStart = start;
		mTarget = to;
		mDuration = duration;
		// mChange caches target minus start, so endpoints have to be moved through
		// setStartAndTarget; setDuration leaves it as it is.
		mChange = mTarget - mStart;
	}

	private float mStart;
	private float mTarget;
	private float mChange;
	private int mDuration;

	public int getDuration() {
		return mDuration;
	}

	public float getStart() {
		return mStart;
	}

	/**
	 * Runs the curve backwards: with mDuration 1000, step 0 returns the value at 1000 and step
	 * 1000 returns the value at 0.
	 */
	public float getReverseValue(int duration) {
		return interpolation(mDuration - duration, mStart, mChange, mDuration);
	}

	public float getValue(int duration) {
		return interpolation(duration, mStart, mChange, mDuration);
	}

	public float getTarget() {
		return mTarget;
	}

	public void setDuration(int duration) {
		this.mDuration = duration;
	}

	public void setStartAndTarget(float start, float target) {
		mStart = start;
		mTarget = target;
		mChange = mTarget - mStart;
	}

	@Override
	public float getInterpolation(float input) {
		// Input 0..1 is mapped to the curve's fraction of a unit change.
		return interpolation(input, 0, 1, 1);
	}

	/**
	 * Implementations get time in the same unit as duration and return start plus the eased part
	 * of change.
	 */
	public abstract float interpolation(float time, float start, float change,
			float duration);

	public static class spline extends AliTweenInterpolator {

		private static float DECELERATION_RATE = (float) (Math.log(0.78) / Math
				.log(0.9));

		private static final float INFLEXION = 0.35f; // Tension lines cross at
														// (INFLEXION, 1)
		private static final float START_TENSION = 0.5f;
		private static final float END_TENSION = 1.0f;
		/**
		 * P1 = 0.175 and P2 = 0.35 are the inner control values of the cubic x(s) =
		 * 3s(1-s)((1-s)P1 + sP2) + s³, used to map time onto the curve parameter s.
		 */
		private static final float P1 = START_TENSION * INFLEXION;
		private static final float P2 = 1.0f - END_TENSION * (1.0f - INFLEXION);
		private static final int NB_SAMPLES = 100;
		private static final float[] SPLINE_POSITION;
		static {
			// Builds 101 samples: for each alpha = i/100 it bisects s until x(s) is within 1e-5 of
			// alpha, then stores y(s) = 3s(1-s)((1-s)·0.5 + s) + s³. x_min is not reset between
			// samples; alpha grows and x(s) increases, so each search can begin at the previous s.
			SPLINE_POSITION = new float[NB_SAMPLES + 1];
			float x_min = 0.0f;
			float y_min = 0.0f;
			for (int i = 0; i < NB_SAMPLES; i++) {
				final float alpha = (float) i / NB_SAMPLES;

				float x_max = 1.0f;
				float x, tx, coef;
				while (true) {
					x = x_min + (x_max - x_min) / 2.0f;
					coef = 3.0f * x * (1.0f - x);
					tx = coef * ((1.0f - x) * P1 + x * P2) + x * x * x;
					if (Math.abs(tx - alpha) < 1E-5)
						break;
					if (tx > alpha)
						x_max = x;
					else
						x_min = x;
				}
				SPLINE_POSITION[i] = coef * ((1.0f - x) * START_TENSION + x)
						+ x * x * x;

				// second search; its result is not stored
				float y_max = 1.0f;
				float y, dy;
				while (true) {
					y = y_min + (y_max - y_min) / 2.0f;
					dy = 3.0f * y * (1.0f - y) * ((1.0f - y) * START_TENSION + y) + y * y * y;
					if (Math.abs(dy - alpha) < 1E-5)
						break;
					if (dy > alpha)
						y_max = y;
					else
						y_min = y;
				}
			}
			// The last sample is set to 1, so the table ends exactly at full travel.
			SPLINE_POSITION[NB_SAMPLES] = 1.0f;
		}

		@Override
		public float interpolation(float t, float b, float c, float d) {
			// Negative time returns 0, and t ≥ 1 (i reaching 100) returns 1; the result is the
			// normalised position, and b, c and d play no part.
			if (t < 0.0f)
				return 0.0f;

			float u = 0.0f;
			// Linear blend of neighbouring samples: t = 0.255 gives i = 25, and (t - 0.25)/0.01 =
			// 0.5, so u lies halfway between SPLINE_POSITION[25] and SPLINE_POSITION[26].
			int i = (int) (t * NB_SAMPLES);

			if (i < NB_SAMPLES) {
				final float t_inf = (float) i / NB_SAMPLES;
				final float t_sup = (float) (i + 1) / NB_SAMPLES;
				final float d_inf = SPLINE_POSITION[i];
				final float d_sup = SPLINE_POSITION[i + 1];
				u = d_inf + (t - t_inf) * ((d_sup - d_inf) / (t_sup - t_inf));
			} else {
				u = 1.0f;
			}

			return u;

		}

	}
}

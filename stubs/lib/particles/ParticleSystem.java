// Stand-in for the confetti particle library that AppUtils.showConfetti drew with (not served by any registry):
// a small working particle system with only the members the app calls. Particles are drawn from one drawable on
// a view laid over the activity's content, fly out from the emission point and fade out before they expire.
package particles;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final Bitmap bitmap;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<float[]> particles = new ArrayList<>(); // x, y, vx, vy, scale, angle, spin, age
    private float minScale = 1f, maxScale = 1f, minSpeed, maxSpeed, minSpin, maxSpin;
    private long fadeOut;
    private Interpolator fadeInterpolator;
    private int emitX, emitY, perSecond;
    private long emitting = -1, lastFrame;
    private View overlay;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableRes);
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float min, float max) { minScale = min; maxScale = max; return this; }

    /** Speed in pixels per millisecond; each particle flies in a random direction. */
    public ParticleSystem setSpeedRange(float min, float max) { minSpeed = min; maxSpeed = max; return this; }

    /** Rotation speed in degrees per second. */
    public ParticleSystem setRotationSpeedRange(float min, float max) { minSpin = min; maxSpin = max; return this; }

    public ParticleSystem setFadeOut(long millis, Interpolator interpolator) { fadeOut = millis; fadeInterpolator = interpolator; return this; }

    public void emit(int x, int y, int particlesPerSecond) {
        emitX = x; emitY = y; perSecond = particlesPerSecond;
        emitting = lastFrame = System.currentTimeMillis();
        overlay = new View(activity) {
            @Override protected void onDraw(Canvas canvas) { step(canvas); }
        };
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void stopEmitting() { emitting = -1; }

    private float between(float a, float b) { return a + random.nextFloat() * (b - a); }

    private void step(Canvas canvas) {
        long now = System.currentTimeMillis();
        if (emitting >= 0) {
            int due = (int) ((now - emitting) * perSecond / 1000);
            if (due > 0) emitting = now;
            for (; due > 0 && particles.size() < maxParticles; due--) {
                double dir = random.nextDouble() * 2 * Math.PI;
                float speed = between(minSpeed, maxSpeed);
                particles.add(new float[] {emitX, emitY, (float) Math.cos(dir) * speed, (float) Math.sin(dir) * speed,
                        between(minScale, maxScale), 0, between(minSpin, maxSpin), 0});
            }
        }
        long dt = now - lastFrame;
        lastFrame = now;
        Paint paint = new Paint();
        Matrix m = new Matrix();
        for (int i = particles.size() - 1; i >= 0; i--) {
            float[] p = particles.get(i);
            p[7] += dt;
            if (p[7] >= timeToLive) { particles.remove(i); continue; }
            p[0] += p[2] * dt; p[1] += p[3] * dt; p[5] += p[6] * dt / 1000f;
            long left = timeToLive - (long) p[7];
            float alpha = (left < fadeOut && fadeInterpolator != null) ? 1 - fadeInterpolator.getInterpolation(1 - left / (float) fadeOut) : 1;
            paint.setAlpha((int) (255 * alpha));
            if (bitmap == null) continue;
            m.reset();
            m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            m.postScale(p[4], p[4]);
            m.postRotate(p[5]);
            m.postTranslate(p[0], p[1]);
            canvas.drawBitmap(bitmap, m, paint);
        }
        if (emitting < 0 && particles.isEmpty()) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        } else {
            overlay.postInvalidateOnAnimation();
        }
    }
}

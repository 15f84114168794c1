/*
 * Draws a nine-patch frame around whichever view holds focus under this view's root, and slides
 * the frame from the old focus to the new one over animTimeTotal milliseconds using mInterpolator.
 * Each onDraw asks the root for the focused view, and updateRect moves drawRect from srcRect
 * toward desRect, all in this view's own coordinates. onDraw then applies the scale and
 * translation of any running animation on the focused view, adds the nine-patch padding and draws.
 * While the same focused view keeps moving, updateRect measures its per-frame movement and decides
 * per axis whether the frame follows it live ("chasing") or keeps its own center. Key events keep
 * a redraw loop going for five seconds through computeScroll, and an optional listener hears when
 * a move starts and ends.
 */
package com.yunos.tv.alicelock.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import com.yunos.tv.edu.bundle.childlock.R;

import java.util.Date;

/**
 * A view that only draws the focus frame; it listens for keys solely to keep the redraw loop
 * alive.
 */
public class AliSmartViewFocusAnimationSquare extends View implements View.OnKeyListener {
	private static final String TAG = "AliSmartViewFocusSquare";
	/**
	 * Rectangle drawn this frame, before animation scaling and nine-patch padding, in this view's
	 * coordinates.
	 */
	private Rect drawRect = new Rect();
	/**
	 * Where the current slide started; moves are interpolated from here to desRect.
	 */
	private Rect srcRect = new Rect();
	private Rect mTempRect = new Rect();
	/**
	 * Target of the current slide; created in setScreenRect, so it is null until construction
	 * reaches that call.
	 */
	private Rect desRect;
	private Rect initDestRect = new Rect();
	/**
	 * Last seen on-screen bounds of the focused view; comparing it with the live bounds gives the
	 * view's movement since the previous frame.
	 */
	private Rect destScreenRect = new Rect(); //初始刚移动时目的地的coord
	private Rect initDestScreenRect = new Rect();
	private Rect srcScreenRect = new Rect();//初始刚移动时源的coord
	NinePatchDrawable nineDraw;
	private Rect nineRect = new Rect();
	private long timePassed;
	/**
	 * Default screen size, used only by setScreenRect to place the first rectangle just outside
	 * the screen edges.
	 */
	private int screen_width = 1920;
	private int screen_height = 1080;
	int screenCenterX = screen_width/2;
	int screenCenterY = screen_height/2;
	private int[] location = new int[2];
	/**
	 * Length of one slide in milliseconds; copied into timeTotal whenever a move starts or
	 * restarts on the X axis.
	 */
	private long animTimeTotal = 600; // 总的动画时间
	private Context mContext;
	/**
	 * Lower bound of the pulsing alpha in updateAlpha; maxAlpha is the upper bound.
	 */
	private final static int MIN_ALPHA = 125;
	private boolean isAnimOn = true;
	private boolean isAnimPlaying = false;
	private boolean isVisablEnable = true;
	/**
	 * Scale factors for the pixel constants; at 1 the constants are used as written.
	 */
	private float DIV_W = 1;
	private float DIV_H = 1;
	private Rect viewRect;
	private int hOffset = 0;
	private int wOffset = 0;
	private int width;
	private Paint MiddlePaint = new Paint();
	private int upheight = 0;
	private boolean isdrawFromMiddle = false;
	private int maxAlpha = 255;
	private boolean upAlpha = true;
	private boolean isSetView = false;
	private static final int SHOWFOCUS = 0;
	private static final int HIDEFOCUS = 1;
	/**
	 * False while keys have been pressed within the last five seconds; computeScroll keeps posting
	 * redraws only while this is false.
	 */
	boolean iskeyEventOver = false;
	boolean DEBUG = false;
	View srcFocusView;
	View dstFocusView;
	Interpolator mInterpolator = AliTweenInterpolator.SCROLL_INTERPOLATOR;
	/**
	 * Focused view's speed in pixels per 50 ms, taken from its movement since the previous frame.
	 */
	int focusViewMovingVelocityX;
	int focusViewMovingVelocityY;
	/**
	 * Absolute distance between the centers of the start and target rectangles when a move begins;
	 * zero means no movement on that axis.
	 */
	int totalDistanceX;
	int totalDistanceY;
	long initMovingTime;
	/**
	 * Sum of the focused view's own per-frame movement since the move began, compared against the
	 * interpolated expected distance.
	 */
	int focusViewAccmulateDistanceX;
	int focusViewAccmulateDistanceY;
	int movingFocusLeft;
	int movingFocusTop;
    /**
     * Scale and translation sampled from the focused view's running animation; 1 and 0 when it has
     * none.
     */
    float ratioX = 1;
    float ratioY = 1;
    int pivotX = 0;
    int pivotY = 0;
	private boolean isInvalidateDelayed = true;
	Runnable keyEventOver = new Runnable(){
		public void run(){
			iskeyEventOver = true;
		}
	};
	private boolean isStopDraw = false;
	private long animStart;
	private long lastMovingTime;
	/**
	 * Static, so shared by every instance; setScreenRect overwrites both on each construction.
	 */
	private static int outRectLength = 13;
	private static int inRectLength = 12;
	private int enterTime = 300;
	private static Paint vPaint = new Paint();
	/**
	 * Static pulse value, shared by every instance like vPaint.
	 */
	private static int mAlpha = MIN_ALPHA ;
	public static final int DEFAULT_DELAYED_TIME = 1000;
	private Rect focusViewRect = new Rect();
	private Rect rootViewRect = new Rect();
	private View mTargetView;
	private long timeTotal;
	/**
	 * When true, desRect follows the focused view's live position on that axis; when false, the
	 * frame keeps its current center there.
	 */
	boolean chasingFocusX = true;
	boolean chasingFocusY = true;
	private boolean focusMoving;
	float jitter = 0;
	int jitterDistance;
	/**
	 * Set when focus changes and cleared when the move ends, so onAnimateEnd fires once per move.
	 */
	boolean viewChanged = false;
	Rect paddingRect = new Rect();
	float[] matrixValue = new float[9];
	Transformation targetTransformation = new Transformation();
	Animation targetViewAnimation;
	Bitmap image_m;
	Matrix targetMatrix;
	boolean autoFindFocus = true;
	
	/**
	 * Handler() binds to the creating thread's looper, so delayed show and hide requests change
	 * visibility on that thread.
	 */
	private Handler mhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==SHOWFOCUS){
				setFocusVisible(true);
			}
			if(msg.what==HIDEFOCUS){
				setFocusVisible(false);
			}
		};
	};
	
	public AliSmartViewFocusAnimationSquare(Context context ) {
		super(context);
		mContext = context;		
		initializeFocusFrame();
	}

	public AliSmartViewFocusAnimationSquare(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initializeFocusFrame();
	}

	public AliSmartViewFocusAnimationSquare(Context context, AttributeSet attrs,
									  int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initializeFocusFrame();
	}

	// 初始化焦点矩形框
	private void initializeFocusFrame() {
		// Order matters: startFocus writes desRect, which setScreenRect creates, so the rectangles
		// must exist first.
		setViewFocusBitmap(mContext.getResources(), R.drawable.childlock_focus);
		setScreenRect();
		startFocus();
		// Before attachment getRootView returns this view itself, so the listener is registered on
		// this view.
		getRootView().setOnKeyListener(this);//用户触发keyeventlistener
	}


	/**
	 * Errors, such as a resource that is not a nine-patch, are printed and leave nineDraw
	 * unchanged.
	 */
	public void setViewFocusBitmap(Resources resources, int drawableResID) {
		try {
			nineDraw = (NinePatchDrawable)resources.getDrawable(drawableResID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With DIV_W at 1 the inset is 18, giving desRect (-18,-18,1938,1098), just beyond a 1920x1080
	 * screen.
	 */
	private void setScreenRect(){
		outRectLength = (int) (38 * DIV_W);
		inRectLength = (int) (18 * DIV_W);
		desRect = new Rect(0 - inRectLength, 0 - inRectLength, screen_width
				+ inRectLength, screen_height + inRectLength);
				
		viewRect = new Rect(0 - inRectLength, 0 - inRectLength, screen_width
				+ inRectLength, screen_height + inRectLength);
		invalidate();
	}
	
	/**
	 * Ends the grow-from-middle effect; isStopDraw makes the next onDraw snap to desRect when
	 * animation is off.
	 */
	public void reSetAnimation(){
		if(isdrawFromMiddle){
			isStopDraw = true;
			isdrawFromMiddle = false;
		}
	}

	/**
	 * Collapses drawRect to the horizontal middle of desRect; for a width of 5 starting at 0, left
	 * is 2 and right is 3. Call before startdrawFromMiddle so animStart is set.
	 */
	public void setDrawFromMiddle(boolean is){
		isdrawFromMiddle = is;
		int middleLeft = desRect.left + (desRect.right - desRect.left)/2;
		int middleRight = desRect.right - (desRect.right - desRect.left)/2;
		drawRect.set(middleLeft, desRect.top,middleRight,desRect.bottom);
		timePassed = 0;
		animStart = new Date().getTime();
	}
	
	/**
	 * Grows drawRect outward by width*v on each side, so it reaches full width at half of
	 * enterTime. With width 200 and enterTime 300, at 75 ms left is desRect.left+50 and right
	 * desRect.left+150; at 150 ms the width reaches 200, above 195, and the frame snaps to
	 * desRect.
	 */
	public void startdrawFromMiddle(){
		timePassed = System.currentTimeMillis() - animStart;
		double v = (double) timePassed / enterTime; // v为当前时间/总时间的比率
		if (v >= 1) {
			isdrawFromMiddle = false;// 动画结束
			drawRect.set(desRect);
			srcRect.set(drawRect);
		}else{
			width = desRect.right - desRect.left;
			int left;
			int right;
			left = (int) (desRect.left + (width/2.0f - width*v));
			right = (int) (desRect.left + width/2.0f + width*v);
			if(right - left > width-5){
				isdrawFromMiddle = false;// 动画结束
				drawRect.set(desRect);
				srcRect.set(drawRect);
			}else{
				drawRect.set(left, desRect.top,right,desRect.bottom);
			}
		}
	}
	
	protected void onDraw(Canvas canvas) {
		// Without a focused view nothing is drawn, and invalidate polls again on the next frame.
		View curFocus = getRootView().findFocus();
		if(curFocus == null) {
			invalidate();
			return;
		}
				
		if(autoFindFocus){
			updateRect(curFocus);
		}				

		if (isVisablEnable) {
			// The first visible draw jumps straight to the target instead of sliding from the
			// initial rectangle.
			if(!isSetView){
				drawRect.set(desRect);
				srcRect.set(desRect);
				isSetView = true;
			}
			if(isdrawFromMiddle && isAnimOn){
				startdrawFromMiddle();
			}else if (isAnimPlaying && !isAnimOn) {
				drawRect.set(desRect);
				srcRect.set(drawRect);
				isAnimPlaying = false;
			}	

			// Guards against the growing rectangle overshooting the target width.
			if(isdrawFromMiddle && drawRect.right - drawRect.left > desRect.right - desRect.left){
				isdrawFromMiddle = false;
				isAnimPlaying = false;
				drawRect.set(desRect);
				srcRect.set(drawRect);
			}
			
			if(isStopDraw){
				if(!isAnimOn){
					drawRect.set(desRect);
					srcRect.set(drawRect);
					isAnimPlaying = false;
				}
				isStopDraw = false;
			}
			
			// 动态改变框的大小				
			nineDraw.getPadding(paddingRect);			
			float rectLeft;
			float rectRight;
			float rectTop;
			float rectBottom;			
			// The focused view's running animation is sampled so the frame follows its scale and
			// translation. With auto focus finding off from the start there is no target view.
			targetViewAnimation = mTargetView == null ? null : mTargetView.getAnimation();
			if(targetViewAnimation != null){
				getTargetMatrix();
			}else{
			    ratioX= 1f;
			    ratioY= 1f;
			    pivotX= 0;			    
			    pivotY= 0;
			}
			
			// Example: drawRect (100,50,300,150), ratioX 1.1 and pivotX 5 give rectLeft 105 and
			// rectRight 100+200*1.1+5 = 325.
			rectLeft = drawRect.left + pivotX;
			rectRight = drawRect.left + (drawRect.right - drawRect.left) * ratioX + pivotX;
			rectTop = drawRect.top + pivotY;
			rectBottom = drawRect.top + (drawRect.bottom - drawRect.top) * ratioY + pivotY;
			
			nineRect.set((int)(rectLeft  - paddingRect.left), (int)(rectTop  - paddingRect.top),
					(int)(rectRight  + paddingRect.right), (int)(rectBottom  + paddingRect.bottom));
						
			nineDraw.setBounds(nineRect);
			nineDraw.draw(canvas);
			
			// Keeps frames coming: every frame while growing from the middle, every 20 ms or at
			// once while sliding.
			if(isdrawFromMiddle){
				invalidate();
			}else if(isAnimPlaying){
				if(isInvalidateDelayed){
					postInvalidateDelayed(20);
				}else{
					invalidate();
				}
			}
		}
	}	
	
	private void updateAlpha() {
		if(upAlpha){
			mAlpha += 3;
			if(mAlpha>maxAlpha){
				upAlpha = false;	
				mAlpha = maxAlpha;
			}
		}else{
			mAlpha -= 3;
			if(mAlpha < MIN_ALPHA){
				upAlpha = true;
				mAlpha = MIN_ALPHA;
			}						
		}
		vPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		vPaint.setAlpha(mAlpha);
	}
	
	//焦点相对于父节点相对坐标
	public void getViewRectRelativeToSelf(View view, Rect rect) {
		int[] location = new int[2];
		getLocationInWindow(location);
		int x = location[0];
		int y = location[1];
		view.getLocationInWindow(location);
		int vx = location[0];
		int vy = location[1];
		int left = vx - x;
		int top = vy - y;
		rect.set(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
	}
	
	private void debuglog(String str) {
	}
	
	/**
	 * A null view yields an empty rectangle at the origin.
	 */
	Rect getScreenRect(View v){
		Rect r = new Rect();
		if (null != v) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);			
			r.set(location[0], location[1], location[0]+v.getWidth(), location[1]+v.getHeight());	
		}
		return r;
	}
	
	/**
	 * Returns mTempRect itself, so a later call overwrites what an earlier caller holds; a null
	 * rect returns the previous contents.
	 */
	Rect getScreenRectSelf(Rect rect){
		if (null != rect) {
			int[] location = new int[2];
			getLocationOnScreen(location);			
			int left = rect.left + location[0];
			int top = rect.top + location[1];
			mTempRect.set(left, top, left + rect.width(), top + rect.height());	
		}
		return mTempRect;
	}
	
	/**
	 * Null means no view can take focus to the left, so the view sits at the left edge. Any
	 * exception returns the root, which counts as a left neighbour.
	 */
	View getLeftFocusView(View curFocus) {
		View fv = null;
		try {
			View root = getRootView();
			ViewGroup v = (ViewGroup)root;
			FocusFinder ff = FocusFinder.getInstance();
			fv = ff.findNextFocus(v, curFocus, View.FOCUS_LEFT);
		} catch (Exception e) {
			fv = getRootView();
		}
		return fv;
	}
	
	/**
	 * A new focused view starts a move; the same focused view advances the current one while
	 * following the view's own motion.
	 */
	private void updateRect(View curFocus) {		
		if(curFocus == null) {
			return;
		}
		if(curFocus != mTargetView){
			srcFocusView = dstFocusView;
			mTargetView = curFocus;
			dstFocusView = curFocus;
			
			int srcScreenCenterX;
			int srcScreenCenterY;
			int desScreenCenterX;
			int desScreenCenterY;
			getViewRectRelativeToSelf(curFocus,focusViewRect);
			//获得新焦点的绝对屏幕坐标
			destScreenRect = getScreenRect(curFocus);
			initDestScreenRect.set(destScreenRect);
			
			// When chasing X and the frame is within 10 px of its target, it snaps there before
			// the new move starts.
			int leftOffset = Math.abs(desRect.left-drawRect.left);
			if(chasingFocusX && leftOffset<=10){
				drawRect.set(desRect);
			}
			//获得源的绝对屏幕坐标			
			srcScreenRect = getScreenRectSelf(drawRect);
			//获得源的相对屏幕坐标
			srcRect.set(drawRect);
			//获得目的的相对坐标
			desRect.set(focusViewRect);
			initDestRect.set(desRect);
			
			movingFocusLeft = curFocus.getLeft();
			movingFocusTop = curFocus.getTop();
			
			timePassed = 0;
			animStart = new Date().getTime();
			timeTotal = animTimeTotal;
			focusViewMovingVelocityX = 0;
			focusViewMovingVelocityY = 0;
			focusViewAccmulateDistanceX = 0;
			focusViewAccmulateDistanceY = 0;
			
			// Example: start center x 200 and target center x 500 give totalDistanceX 300.
			desScreenCenterX = (desRect.left + desRect.right) / 2;
			srcScreenCenterX = (srcRect.left + srcRect.right) / 2;
			
			desScreenCenterY = (desRect.top + desRect.bottom) / 2;
			srcScreenCenterY = (srcRect.top + srcRect.bottom) / 2;
			
			totalDistanceX = Math.abs(desScreenCenterX - srcScreenCenterX);
			totalDistanceY = Math.abs(desScreenCenterY - srcScreenCenterY);			
			
			// A focus change counts like a key press, keeping redraws alive for five seconds.
			iskeyEventOver = false;
			removeCallbacks(keyEventOver);
			postDelayed(keyEventOver, 5000);
			
			lastMovingTime = animStart;
			initMovingTime = animStart;
			jitter = 0;
			
			chasingFocusY = false;
			chasingFocusX = false;
			focusMoving = false;
			viewChanged = true;
		}
		else{//focused view is moving
			// Same focused view: measure how far it moved since the last frame and advance the
			// slide.
			long currentTimeMillis = System.currentTimeMillis();
			long movingTimeDelta = currentTimeMillis - lastMovingTime;
			// Progress is capped at 1 so the expected distance never exceeds the total distance.
			float progress = (currentTimeMillis - initMovingTime) * 1.0f / timeTotal;
			float clampedProgress = progress > 1 ? 1.0f : progress;
			
			Rect screenRect = getScreenRect(curFocus);
			getViewRectRelativeToSelf(curFocus, focusViewRect);
			
			// Example: totalDistanceX 300 at interpolation 0.5 expects 150 px covered so far.
			float inter = mInterpolator.getInterpolation(clampedProgress);
			int expectedAccmulateDistanceX = (int) (totalDistanceX * inter);
			int expectedAccmulateDistanceY = (int) (totalDistanceY * inter);
			
			focusViewMovingVelocityX = (int) ((screenRect.left - destScreenRect.left) * 50.0f / movingTimeDelta);
			focusViewMovingVelocityY = (int) ((screenRect.top - destScreenRect.top) * 50.0f / movingTimeDelta);
			
			int viewMovingDistanceX = screenRect.left - destScreenRect.left;
			int viewMovingDistanceY = screenRect.top - destScreenRect.top;
			
			if (viewMovingDistanceX != 0)
				debuglog("viewMovingDistanceX  = " + screenRect.left + " - " + destScreenRect.left);
			
			if (viewMovingDistanceY != 0)
				debuglog("viewMovingDistanceY  = " + screenRect.top + " - " + destScreenRect.top);
			
			lastMovingTime = currentTimeMillis;
			
			focusViewAccmulateDistanceX += Math.abs(viewMovingDistanceX);
			focusViewAccmulateDistanceY += Math.abs(viewMovingDistanceY);
			
			// At the left edge, for the current or previous focus, the frame follows the view live
			// on X.
			if(!chasingFocusX 
			&& (curFocus != null && getLeftFocusView(curFocus) == null
				 || ((srcFocusView != null && getLeftFocusView(srcFocusView) == null)))){
				debuglog("curFocus.getLeftFocusView() == null, changing chasingFocusX to true");
				chasingFocusX = true;
			}else if (focusMoving && totalDistanceX != 0 && viewMovingDistanceX == 0){
				debuglog("changing chasingFocusX to true");
				chasingFocusX = true;
				focusMoving = false;
			}
			else if(
					   !chasingFocusX
					   && expectedAccmulateDistanceX > 0.35 * totalDistanceX 
					   && focusViewAccmulateDistanceX < expectedAccmulateDistanceX
				){				
				debuglog("changing chasingFocusX to true totalDistanceX  = " + totalDistanceX
						+ " focusViewAccmulateDistanceX = " + focusViewAccmulateDistanceX
						+ " expectedDistanceX = " + expectedAccmulateDistanceX);
				chasingFocusX = true;
				timeTotal = animTimeTotal;
				animStart = currentTimeMillis;
				lastMovingTime = currentTimeMillis;
				initMovingTime = animStart;
				srcRect.set(drawRect);
			}
			
			// Y uses the same rules, but needs focusMoving set and tolerates 5% lag before
			// chasing.
			if (focusMoving && viewMovingDistanceY == 0){
				debuglog("changing chasingFocusY to true");
				chasingFocusY = true;
				focusMoving = false;
			}
			else if (focusMoving
					 && !chasingFocusY 
					 && expectedAccmulateDistanceY > 0.35 * totalDistanceY
					 && focusViewAccmulateDistanceY < expectedAccmulateDistanceY * 0.95
					){
				debuglog("changing chasingFocusY to true totalDistanceY  = " + totalDistanceY
						+ " focusViewAccmulateDistanceY = " + focusViewAccmulateDistanceY
						+ " expectedDistanceY = " + expectedAccmulateDistanceY);
				chasingFocusY = true;
				
				animStart = currentTimeMillis;		
				lastMovingTime = currentTimeMillis;
				initMovingTime = animStart;
				srcRect.set(drawRect);			
			}
			
			if (totalDistanceY != 0) 
			debuglog("totalDistanceY  = " + totalDistanceY);
			
			// Only the first matching branch runs, so X is handled before Y.
			if(totalDistanceX != 0 && chasingFocusX) {//X direction
				destScreenRect.set(screenRect);				
				desRect.set(focusViewRect);
				focusMoving = true;	
				debuglog("switch00: focused view is moving X direction Style chasingFocusX");
			}
			else if(totalDistanceX != 0 && !chasingFocusX){//X direction
				focusMoving = true;
				getViewRectRelativeToSelf(getRootView(), rootViewRect);
				int center = (drawRect.left + drawRect.right) / 2;
				int width = desRect.width();
				desRect.set(center - width / 2, desRect.top, center + width / 2, desRect.bottom);
				destScreenRect.set(screenRect);	
				debuglog("switch01:focused view is moving X direction !chasingFocusX");
			}
			else if(focusMoving && totalDistanceX != 0){//focusMoving
				srcRect.set(drawRect);
				desRect.set(focusViewRect);
				focusMoving = false;
				destScreenRect.set(screenRect);	
				debuglog("switch02:focusMoving && totalDistanceX != 0");
			}
			else if(totalDistanceY != 0 && chasingFocusY){//Y direction
				focusMoving = true;	
				destScreenRect.set(screenRect);				
				desRect.set(focusViewRect);
				debuglog("switch03:chasingFocusY");
			}
			else if(totalDistanceY != 0 && !chasingFocusY){//Y direction
				focusMoving = true;
				getViewRectRelativeToSelf(getRootView(), rootViewRect);
				int center = (drawRect.top + drawRect.bottom) / 2;
				int height = desRect.height();
				desRect.set(desRect.left, center - height / 2, desRect.right, center + height / 2);
				destScreenRect.set(screenRect);	
				debuglog("switch04:!chasingFocusY");
			}
			else if(totalDistanceX == 0 && totalDistanceY == 0){//focused view has been moving ok
				destScreenRect.set(screenRect);	
				focusMoving = false;
				timePassed = new Date().getTime() - animStart;
				chasingFocusY = false;
				chasingFocusX = false;
			}
			
			// Resetting to the live position every frame makes viewMovingDistanceX/Y a per-frame
			// delta, and the accumulated distances a sum of those deltas.
			destScreenRect.set(screenRect);
			// v is elapsed time over timeTotal; at 1 or more the move ends and every distance and
			// flag is cleared.
			timePassed = new Date().getTime() - animStart;
			double v = (double) timePassed / timeTotal; // v为当前时间/总时间的比率
			if (v >= 1) {
				desRect.set(focusViewRect);
				drawRect.set(desRect);
				srcRect.set(drawRect);
				destScreenRect.set(screenRect);	
				focusViewMovingVelocityY = 0;
				focusViewMovingVelocityX = 0;
				focusViewAccmulateDistanceX = 0;
				focusViewAccmulateDistanceY = 0;
				totalDistanceY = 0;
				totalDistanceX = 0;
				initMovingTime = 0;
				// Only the frame that ends a move tells the listener; later frames find it ended.
				if(mListner!=null && viewChanged){
					mListner.onAnimateEnd();
				}
				focusMoving = false;
				chasingFocusY = false;
				chasingFocusX = false;
				debuglog("pp>1:ENDING" + drawRect);
				viewChanged = false;
			} else {
				// Each edge moves the same fraction of its distance; left 100 to 400 at
				// interpolation 0.5 gives 250.
				double interpolation = mInterpolator.getInterpolation((float)v);
				width = desRect.right - desRect.left;
				float dLeft = desRect.left - srcRect.left;
				float dTop = desRect.top - srcRect.top;
				float dRight = desRect.right - srcRect.right;
				float dBottom = desRect.bottom - srcRect.bottom;
				int left = (int)(interpolation * dLeft);
				int top = (int)(interpolation * dTop);
				int right = (int)(interpolation * dRight);
				int bottom = (int)(interpolation * dBottom);
				
				drawRect.set(srcRect.left+left, srcRect.top+top, srcRect.right+right, srcRect.bottom+bottom);
				
			}
		}
	}
	
	public void setFocusRect(Rect rect){
		setFocusRect(rect.left,rect.top,rect.right,rect.bottom);
	}
	
	public void setFocusAuto(boolean mode){
		autoFindFocus = mode;
	}
	
	/**
	 * Shrinks the top by 5 and the bottom by 9 (with DIV_H at 1): (0,0,100,100) becomes
	 * (0,5,100,91). Setting all three rectangles places the frame without a slide.
	 */
	public void setFocusRect(int left,int top, int right, int bottom){	
		desRect.set((int)(left+(0 * DIV_W)),
				(int)(top+(5 * DIV_H)),
				(int)(right-(0 * DIV_W)),
				(int)(bottom-(9 * DIV_H)));
		srcRect.set(desRect);
		drawRect.set(desRect);
	}

	/**
	 * Passes the view's on-screen bounds to setFocusRect.
	 */
	public void setFocusRect(View v){
		if (null != v) {
			int[] location = new int[2];
			Rect rectA = new Rect(mTempRect);
			v.getLocationOnScreen(location);			
			rectA.set(location[0], location[1], location[0]+v.getWidth(), location[1]+v.getHeight());	
			setFocusRect(rectA);
		}
	}
	
	@Override
	public void computeScroll() {
		// Keeps posting redraws every 10 ms until five seconds pass without a key.
		if(!iskeyEventOver){
			postInvalidateDelayed(10);	
		}
	}
	
	/**
	 * During construction no listener is set yet, so onAnimateStart is not called then.
	 */
	private void startFocus() {
		mAlpha = MIN_ALPHA;
		upAlpha = true;
		srcRect.set(drawRect);
		desRect.set(0, 0, 0, 0);		
		timeTotal = animTimeTotal;
		timePassed = 0;
		animStart = new Date().getTime();
		isAnimPlaying = true;
		if(mListner!=null){
			mListner.onAnimateStart();
		}
		invalidate();
	}
	
	public long getAnimTimeTotal(){
		return this.animTimeTotal;
	}
	
	public void setAnimTimeTotal(long animTimeTotal){
		this.animTimeTotal = animTimeTotal;
	}
	
	public void setInvalidDelayed(boolean isDelayed){
		isInvalidateDelayed = isDelayed;
	}
	
	public boolean isAnimOn(){
		return isAnimOn;
	}
	
	/**
	 * Turning animation off also clears isAnimPlaying, so onDraw stops its redraw loop.
	 */
	public void setAnimOn(boolean on){
		isAnimOn = on;
		this.isAnimPlaying = on;
		invalidate();
	}
	
	public void setFocusVisible(boolean visable){
		isVisablEnable = visable;
		invalidate();
	}
	
	public void setFocusVisible(boolean show,int delay){
		// Negative delays are treated as zero.
		if (delay < 0)
			delay = 0;
		if (show)
			mhandler.sendEmptyMessageDelayed(SHOWFOCUS, delay);
		else
			mhandler.sendEmptyMessageDelayed(HIDEFOCUS, delay);
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		iskeyEventOver = false;
		removeCallbacks(keyEventOver);
		postDelayed(keyEventOver, 5000);
		return false;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		iskeyEventOver = false;
		removeCallbacks(keyEventOver);
		postDelayed(keyEventOver, 5000);
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * onAnimateStart fires from startFocus; onAnimateEnd fires once when a focus move finishes.
	 */
	public static interface OnAnimateEndListner{
		public void onAnimateStart();
		public void onAnimateEnd();
	}
	
	private OnAnimateEndListner mListner;
	
	public void setAnimateEndListner(OnAnimateEndListner listner){
		mListner = listner;
	}
	
	/**
	 * pivotX/pivotY take the translations.
	 */
	private void getTargetMatrix(){
		// Samples the animation at the animation clock's current time, so the frame matches what
		// the view shows this frame.
		long now = AnimationUtils.currentAnimationTimeMillis();
        targetViewAnimation.getTransformation(now, targetTransformation);
		targetMatrix = targetTransformation.getMatrix();
		targetMatrix.getValues(matrixValue);
		// Only scale and translation are read; rotation or skew in the matrix is ignored.
		ratioX= matrixValue[Matrix.MSCALE_X];
		ratioY= matrixValue[Matrix.MSCALE_Y];
		pivotX= (int)matrixValue[Matrix.MTRANS_X];			    
		pivotY= (int)matrixValue[Matrix.MTRANS_Y];
	}
	
	
}

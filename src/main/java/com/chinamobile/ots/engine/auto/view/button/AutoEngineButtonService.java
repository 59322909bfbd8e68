/*
 * Shows floating overlay buttons above other apps and relays their presses to a bound client over
 * Messenger. A client binds, registers its own Messenger with message 3, then drives the buttons
 * with messages 1 and 2 (show, hide) and 6 and 7 (test running, test ended). Presses go back as
 * messages 4, 5, 8 and 9. The control button starts at screen centre. A long press makes it
 * draggable until release, and releasing it in the bottom-right corner stops the service. Every
 * button window is positioned through refreshBtnView and then added or updated by refreshBtn.
 */
package com.chinamobile.ots.engine.auto.view.button;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.Toast;

import com.chinamobile.ots.library.R;
import com.chinamobile.ots.util.common.ToastUtil;

public class AutoEngineButtonService extends Service {
	private WindowManager windowManager;
	private int screen_width = 0;
	private int screen_height = 0;
	private Messenger mMessengerClient = null;
	/**
	 * Holders for the overlay buttons; every use checks for null, so a button that was never
	 * created is simply skipped.
	 */
	private ButtonHolder controlBtnObject=null,leftBtnObject=null,rightBtnObject=null;
	/**
	 * Set only by messages 6 and 7 and by a click while testing; together these choose what a
	 * control click sends.
	 */
	private boolean isEngineTesting = false;
	private boolean isEngineTestStopping = false;
	private IncomingHandler inHandler = new IncomingHandler();
	private Messenger mMessenger = new Messenger(inHandler);

	@Override
	public IBinder onBind(Intent intent) {
		// Clients talk to the service only through this binder, whose messages arrive on
		// IncomingHandler.
		return mMessenger.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initParams();
	}

	@Override
	public void onDestroy() {
		// Overlay windows must be removed from the WindowManager before the service goes away.
		removeView();
		super.onDestroy();
	}

	private void initParams() {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Screen size is read once at creation and drives both button placement and the exit
		// corner used when dragging ends.
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;

		// The control window is added right away but stays invisible until message 1 arrives.
		controlBtnObject = createControlBtn();
	}

	/**
	 * 向左导航按钮
	 */
	private ButtonHolder createLeftBtn() {
		int pos_x = 0;
		// Vertically centred on the left edge; refreshBtnView clamps the negative x to 0.
		int pos_y = screen_height/2;
		ButtonHolder btnObject = createDirectionBtn(R.drawable.menu_left,pos_x,pos_y,new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends 8 to the client Messenger registered by message 3.
				Message msg = Message.obtain(null, 8, 0, 0);
				try {
					mMessengerClient.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		return refreshBtnView(btnObject, pos_x, pos_y);
	}

	/**
	 * 向右导航按钮
	 */
	private ButtonHolder createRightBtn() {
		// The centre point sits on the right edge, so the window's left edge lands half a button
		// width inside the right side of the screen.
		int pos_x = screen_width; int pos_y = screen_height/2;
		ButtonHolder btnObject = createDirectionBtn(R.drawable.menu_right,pos_x,pos_y,new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = Message.obtain(null, 9, 0, 0);
				try {
					mMessengerClient.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		return refreshBtnView(btnObject, pos_x, pos_y);
	}

	/**
	 * 导航按钮
	 */
	private ButtonHolder createDirectionBtn(int btn_res,int pos_x,int pos_y,OnClickListener listener){
		final ButtonHolder btnObject = new ButtonHolder();
		// 直接创建一个ImageButton，用于显示图片
		btnObject.iBtn = new ImageButton(this);
		btnObject.iBtn.setImageResource(btn_res);
		btnObject.iBtn.setBackgroundColor(Color.TRANSPARENT);
		btnObject.iBtn.setVisibility(View.INVISIBLE);
		btnObject.iBtn.setOnClickListener(listener);

		// 调整控制按钮的尺寸
		btnObject.btn_width = btnObject.iBtn.getWidth();
		// A view that has not been laid out reports a width of 0, so the dimension resource
		// normally supplies the size.
		if(btnObject.btn_width <= 0) {
			btnObject.btn_width = (int) getApplicationContext().getResources().getDimension(R.dimen.direction_button_width);
		}
		btnObject.btn_point = new Point(pos_x,pos_y);
		// 设置LayoutParams(全局变量）相关参数
		btnObject.wmParams = new WindowManager.LayoutParams();
		// An overlay window above other apps; the two flags keep it from taking focus and let
		// touches outside it reach the windows beneath.
		btnObject.wmParams.type = LayoutParams.TYPE_PHONE; //系统级window type
		btnObject.wmParams.format = PixelFormat.RGBA_8888;
		btnObject.wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL; //不获取焦点，
		btnObject.wmParams.width = btnObject.btn_width;
		btnObject.wmParams.height = btnObject.btn_width; //正方形
		btnObject.wmParams.gravity = Gravity.LEFT | Gravity.TOP;    //设置重力方向
		btnObject.isBtnAdded = false;
		return btnObject;
	}

	/**
	 * 屏幕中央停止测试按钮
	 */
	private ButtonHolder createControlBtn(){
		final ButtonHolder btnObject = new ButtonHolder();
		// 直接创建一个ImageButton，用于显示图片
		btnObject.iBtn = new ImageButton(this);
		btnObject.iBtn.setImageResource(R.drawable.test_selection_btn_selector);
		btnObject.iBtn.setBackgroundColor(Color.TRANSPARENT);
		btnObject.iBtn.setVisibility(View.INVISIBLE);
		btnObject.iBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// A click while stopping only repeats the toast; a click while testing marks
					// stopping and sends 5; otherwise it sends 4. Only message 6 or 7 clears the
					// stopping flag.
					if (isEngineTestStopping) {
						ToastUtil.getInstance(getApplicationContext()).showToast(AutoEngineButtonService.this.getString(R.string.stopping_test),
								Toast.LENGTH_SHORT);
					} else if (isEngineTesting) {
						isEngineTestStopping = true;
						Message msg = Message.obtain(null, 5, 0, 0);
						mMessengerClient.send(msg);
						ToastUtil.getInstance(getApplicationContext()).showToast(AutoEngineButtonService.this.getString(R.string.stopping_test),
								Toast.LENGTH_SHORT);
					} else {
						Message msg = Message.obtain(null, 4, 0, 0);
						mMessengerClient.send(msg);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		btnObject.iBtn.setLongClickable(true);
		btnObject.iBtn.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Vibrator mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
				mVibrator.vibrate(50);
				// A long press swaps in the drag listener, and the end of a drag swaps in the
				// slide listener, so every drag needs a fresh long press.
				btnObject.iBtn.setOnTouchListener(controlBtnTouchListener);
				return true;
			}
		});

		// 调整控制按钮的尺寸
		btnObject.btn_width = btnObject.iBtn.getWidth();
		if(btnObject.btn_width <= 0) {
			btnObject.btn_width = (int) getApplicationContext().getResources().getDimension(R.dimen.control_button_width);
		}

		// Centre of the screen, for example 540,960 on a 1080x1920 display.
		btnObject.btn_point = new Point(screen_width/2,screen_height/2);

		// 设置LayoutParams(全局变量）相关参数
		btnObject.wmParams = new WindowManager.LayoutParams();
		btnObject.wmParams.type = LayoutParams.TYPE_PHONE; // 只能在系统级显示弹出框
		btnObject.wmParams.format = PixelFormat.RGBA_8888;
		btnObject.wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE| LayoutParams.FLAG_NOT_TOUCH_MODAL; //不获取焦点，
		btnObject.wmParams.width = btnObject.btn_width;
		btnObject.wmParams.height = btnObject.btn_width; //正方形
		btnObject.wmParams.gravity = Gravity.LEFT | Gravity.TOP;         //设置重力方向
		return refreshBtnView(btnObject, btnObject.btn_point.x, btnObject.btn_point.y);
	}

	/**
	 * 移除当前窗口
	 */
	private void removeView() {
		// Only windows that were actually added are removed, which avoids removing a view the
		// WindowManager does not hold.
		if(controlBtnObject!=null && controlBtnObject.isBtnAdded) {
			windowManager.removeView(controlBtnObject.iBtn);
			controlBtnObject=null;
		}
		if(leftBtnObject!=null && leftBtnObject.isBtnAdded) {
			windowManager.removeView(leftBtnObject.iBtn);
			leftBtnObject=null;
		}
		if(rightBtnObject!=null && rightBtnObject.isBtnAdded) {
			windowManager.removeView(rightBtnObject.iBtn);
			rightBtnObject=null;
		}
		// The Messenger is dropped after the overlays are gone.
		inHandler = null;
		mMessenger = null;
	}

	/**
	 * 更新当前窗口位置
	 */
	private ButtonHolder refreshBtnView(ButtonHolder btnObject,int new_pos_x,int new_pos_y) {
		int statusBarHeight = 0;
		if( statusBarHeight == 0 ){
			// The status bar height is taken as the top of the visible display frame of the
			// button's root view.
			View rootView = btnObject.iBtn.getRootView();
			Rect r = new Rect();
			rootView.getWindowVisibleDisplayFrame(r);
			statusBarHeight = r.top;
		}
		//调整浮动窗口X坐标
		btnObject.wmParams.x = new_pos_x - btnObject.btn_width / 2;
		if(btnObject.wmParams.x < 0) {
			btnObject.wmParams.x = 0;
		}
		//调整浮动窗口Y坐标
		btnObject.wmParams.y = new_pos_y - statusBarHeight - btnObject.btn_width / 2;
		if(btnObject.wmParams.y < 0) {
			btnObject.wmParams.y = 0;
		}
		return refreshBtn(btnObject);
	}

	/**
	 * 加载或更新按钮窗口
	 */
	private ButtonHolder refreshBtn(ButtonHolder btnObject) {
		// The first call adds the window; later calls only move or resize it.
		if(btnObject.isBtnAdded) {
			windowManager.updateViewLayout(btnObject.iBtn, btnObject.wmParams);
		}else{
			windowManager.addView(btnObject.iBtn, btnObject.wmParams);
			btnObject.isBtnAdded = true;
		}
		return btnObject;
	}


	/**
	 * 停止测试按钮的滑动监听事件
	 */
	private View.OnTouchListener controlBtnSlideTouchListener = new View.OnTouchListener() {
		// Raw screen coordinates where the touch went down, used to measure the slide distance.
		float[] temp = new float[] {0f, 0f};
		boolean bOut = false;
		int slide_type = 0; //0=点击,1=水平滑动,2=垂直滑动

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			controlBtnObject.wmParams.gravity = Gravity.TOP|Gravity.LEFT;
			int eventaction = event.getAction();
			switch (eventaction) {
				case MotionEvent.ACTION_DOWN:
					temp[0]=event.getRawX();
					temp[1]=event.getRawY();
					bOut = false;
					break;
				case MotionEvent.ACTION_MOVE:
					int offsetX = (int) (event.getRawX() - temp[0]);
					int offsetY = (int) (event.getRawY() - temp[1]);
					// Moves of more than 50 px are classified. An offset of (80,20) is horizontal,
					// (20,80) is vertical, and (80,80) is diagonal and cancels the gesture.
					if(Math.abs(offsetX)>50 && Math.abs(offsetY)>50){ //斜着移动直接取消
						bOut = true;
					}
					else if(Math.abs(offsetX)>50){ //水平移动
						slide_type = 1;
					}
					else if(Math.abs(offsetY)>50){ //垂直移动
						slide_type = 2;
					}else{
						slide_type = 0;
					}
					break;
				case MotionEvent.ACTION_UP:
					if(bOut==false && slide_type > 0){
						// Returning true for the up event consumes it, so a horizontal or vertical
						// slide does not also fire the click.
						return (slide_type == 1 || slide_type == 2) ;
					}
					break;
			}

			return false;
		}
	};

	/**
	 * 拖动停止测试按钮的监听事件
	 */
	private View.OnTouchListener controlBtnTouchListener = new View.OnTouchListener() {
		float[] temp = new float[] {0f, 0f};
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			controlBtnObject.wmParams.gravity = Gravity.TOP|Gravity.LEFT;
			int eventaction = event.getAction();
			switch (eventaction) {
				case MotionEvent.ACTION_DOWN:
					// Position of the finger inside the button, subtracted from raw coordinates so
					// the button does not jump to the finger.
					temp[0]=event.getX();
					temp[1]=event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					int x = (int) (event.getRawX() - temp[0]); //get开始点XY坐标
					int y = (int) (event.getRawY() - temp[1]);
					// Each move event repositions the overlay window immediately.
					refreshBtnView(controlBtnObject, x, y);
					break;
				case MotionEvent.ACTION_UP:
					// Releasing within 100 px of the bottom-right corner stops the service, and
					// onDestroy then removes the overlays.
					if(event.getRawX()>screen_width-100 && event.getRawY()>screen_height-100){ //退出
						stopSelf();
					}
					else{ //获取最终XY坐标
						int rawX = (int) event.getRawX();
						int rawY = (int) event.getRawY();
						controlBtnObject.btn_point = new Point(rawX,rawY);
					}
					// Restores the slide listener; returning false here lets the view handle the
					// up event as well.
					controlBtnObject.iBtn.setOnTouchListener(controlBtnSlideTouchListener);
					return false;
			}

			// Consuming down and move events keeps the view from handling them while the button is
			// being dragged.
			return true;
		}
	};

	/**
	 * Handler handleMessage处理
	 */
	private class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 1 shows and 2 hides every button that exists; INVISIBLE keeps the windows added.
				case 1: //显示悬浮按钮
					if(controlBtnObject!=null){
						controlBtnObject.iBtn.setVisibility(View.VISIBLE);
					}
					if(leftBtnObject!=null){
						leftBtnObject.iBtn.setVisibility(View.VISIBLE);
					}
					if(rightBtnObject!=null){
						rightBtnObject.iBtn.setVisibility(View.VISIBLE);
					}
					break;
				case 2: //隐藏悬浮按钮
					if(controlBtnObject!=null){
						controlBtnObject.iBtn.setVisibility(View.INVISIBLE);
					}
					if(leftBtnObject!=null){
						leftBtnObject.iBtn.setVisibility(View.INVISIBLE);
					}
					if(rightBtnObject!=null){
						rightBtnObject.iBtn.setVisibility(View.INVISIBLE);
					}
					break;
				case 3: //保存客户端Messenger
					// This must arrive before any button press, because every press sends to this
					// Messenger.
					mMessengerClient = msg.replyTo;
					break;
				// 6 marks a test as running, so the next control click sends 5, the stop request.
				case 6:
					if(controlBtnObject!=null){
						controlBtnObject.iBtn.setImageResource(R.drawable.stop_suspension_btn);
					}
					isEngineTesting = true;
					isEngineTestStopping = false;
					break;
				// 7 marks the test as ended and clears the stopping flag, so the next control
				// click sends 4 again.
				case 7:
					if(controlBtnObject!=null){
						controlBtnObject.iBtn.setImageResource(R.drawable.stop_suspension_btn_press);
					}
					isEngineTesting = false;
					isEngineTestStopping = false;
					break;
				default:
					super.handleMessage(msg);
			}
		}
	}

	/**
	 * 悬浮按钮对象
	 */
	private class ButtonHolder {
		/**
		 * Set by refreshBtn once addView has run, and used to choose between adding and updating
		 * the window.
		 */
		private boolean isBtnAdded; //按钮是否被加入当前WindowManager对象
		private ImageButton iBtn; //按钮Image对象
		/**
		 * Centre point of the button in screen coordinates, updated when a drag ends.
		 */
		private Point btn_point;
		/**
		 * Used for both width and height, so every button is square.
		 */
		private int btn_width;
		private WindowManager.LayoutParams wmParams;
	}
}

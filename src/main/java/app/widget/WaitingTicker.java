/*
 * Runnable that cycles a WaitingView's dot count through 0, 1, 2, 3 once a second while its last
 * window visibility is VISIBLE. Otherwise it sets the count to 3 and stops reposting.
 */
package app.widget;

import android.view.View;

import com.android.view.WaitingView;

public class WaitingTicker implements Runnable
{
	//view
	public final WaitingView view;
	
	public WaitingTicker(WaitingView info){
		super();
	
		this.view = info;
	}

	@Override
	public void run(){
		//没有隐藏
		if(WaitingView.getLastWindowVisibility(view) == View.VISIBLE){
			int count = WaitingView.getDotCount(view);
			//有效性
			count = count < 0 || count >= 3 ? -1 : count;
			//点数
			count = count + 1;
			//资源点
			WaitingView.setDotCount(view, count, "");
			//时间点
			view.postDelayed(this, 1000);
		}else{
			//清除点数
			WaitingView.setDotCount(view, 3, "");
		}
	}

}

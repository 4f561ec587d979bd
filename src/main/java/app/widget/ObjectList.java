/*
 * Collects Integer or CharSequence arguments into a lazily created list; add returns false for
 * null or other types. of returns null when given nothing or only nulls. A non-null but
 * unsupported argument still creates the holder, e.g. of(1.5) gives an ObjectList whose items stay
 * null. ArgsHolder simply stores a count and values array.
 */
package app.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 参数列表，只接受Integer与CharSequence
 */
public final class ObjectList
{
	static public ObjectList of(Object... objs){
		//记录个数
		int N = objs != null ? objs.length : -1;
		ObjectList holder = null;
		for(int i = 0 ; i < N ; i++){
			Object o = objs[i];
			if(o != null){
				holder = holder == null ? new ObjectList() : holder;
				//add
				holder.add(o);
			}
		}
		return holder;
	}
	
	//相关数据定义
	public static final class ArgsHolder
	{
		public final int count;
		public final Object[] values;
		
		public ArgsHolder(int count, Object[] values, EmptyHolder holder){
			this.count = count;
			this.values = values;
		}
	}//end of ArgsHolder
	
	public List<Object> items;
	
	public ObjectList(){
		super();
	}
	//附加参数
	public final boolean add(Object o){
		//参数合法性
		boolean valid = o != null && (o instanceof Integer || o instanceof CharSequence);
		if(valid){
			//list
			List<Object> list = items != null ? items : (items = new ArrayList<Object>());
			//添加参数
			valid = list.add(o);
		}
		return valid;
	}
}

/*
 * Paging state with a default page size of 20, starting at page 1; reset returns to page 1, and
 * calculateTotalPage derives the page count from total_size and page_size.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.tca.utils.MyLogUtil;

import java.io.Serializable;

/**
 * 分页基础类
 * 
 */
public class IPageEntity implements Serializable,BaseEntity {
	/**
	 * 
	 */
	private static final long serialVersionUID = 2965253377514071695L;
	/**
	 * 分页首页值
	 */
	public static final int FRISTPAGE=1;
	
	/**
	 * 页面大小
	 */
    public int page_size = 20;
    /**
     * 当前页码
     */
    public int current_page = FRISTPAGE;
    /**
     * 总条数
     */
    public int total_size;
    
    public IPageEntity( ) {
		
	}
    
    public IPageEntity(int current_page)
    {
        this.current_page=current_page;
    }
    
    public IPageEntity(int current_page,int pageSize)
    {
        this.page_size=pageSize;
        this.current_page=current_page;
    }
    /**
     * 设置每页条数
     * @param pageSize
     */
    public void setPageSize(int pageSize)
    {
    	this.page_size=pageSize;
    }
    /**
	 * 返回下一页的页码，不修改当前页码
	 */
	public int addOneCurrentPage()
	{
		return current_page + 1;
	}
	
	public void reset()
	{
		current_page=FRISTPAGE;
	}
	
	/**
	 * 计算总页数
	 */
	public int calculateTotalPage()
	{
		int totalPage=0;
		// Ceiling division: a total of 45 with size 20 gives 2 remainder 5, so 3 pages, while a
		// total of 40 gives exactly 2. A total of zero or less returns 0, and page_size must be
		// non-zero when total_size is positive, or the division throws.
		if(total_size>0)
		{
			int size=this.total_size/this.page_size;
			int mod=this.total_size%this.page_size;
			if(mod>0)
			{
				totalPage=size + 1;
			}
			else
			{
				totalPage=size;
			}
			MyLogUtil.i("IPageEntity",total_size / page_size +"， 余数："+total_size%page_size+"， total_page="+totalPage);
		}
		return totalPage;
	}

	@Override
	public String toString() {
		return "[page_size=" + page_size + ", current_page="
				+ current_page + ", total_size=" + total_size + "]";
	}
	
}

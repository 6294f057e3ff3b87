/*
 * Holds four string values for one diet day. The constructor sets all of them, and each can be
 * read or replaced through its own getter and setter. Nothing is parsed, checked or copied, so
 * null and empty values pass through unchanged.
 */
package ir.selneza.app.model;

public class DietDaysDataObject 
{
	private String mDietID;
	private String mDay;
	/**
	 * Kept as text, not a number, so any arithmetic on it needs the caller to parse it first.
	 */
	private String mCalorie;
	private String mRank;
	
	public DietDaysDataObject(String DietID , String Day , String Calorie , String Rank)
	{
		this.mDietID = DietID;
		this.mDay = Day;
		this.mCalorie = Calorie;
		this.mRank = Rank;
	}
	
	public String getCalorie()
	{
		return mCalorie;
	}
	
	public String getDay()
	{
		return mDay;
	}
	
	public String getDietID()
	{
		return mDietID;
	}
	
	public String getRank()
	{
		return mRank;
	}
	
	public void setCalorie(String Calorie)
	{
		this.mCalorie = Calorie;
	}
	
	public void setDay(String Day)
	{
		this.mDay = Day;
	}
	
	public void setDietID(String DietID)
	{
		this.mDietID = DietID;
	}
	
	public void setRank(String Rank)
	{
		this.mRank = Rank;
	}
}

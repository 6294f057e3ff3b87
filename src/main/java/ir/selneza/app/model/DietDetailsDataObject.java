/*
 * Pairs a meal string with a detail string. The constructor sets both, either may be replaced
 * later, and neither value is checked.
 */
package ir.selneza.app.model;

public class DietDetailsDataObject 
{
	private String mMeal;
	private String mDetail;
	
	public DietDetailsDataObject(String Meal , String Detail)
	{
		this.mMeal = Meal;
		this.mDetail = Detail;
	}
	
	public String getDetail()
	{
		return mDetail;
	}
	
	public String getMeal()
	{
		return mMeal;
	}
	
	public void setDetail(String Detail)
	{
		this.mDetail = Detail;
	}
	
	public void setMeal(String Meal)
	{
		this.mMeal = Meal;
	}
}

/*
 * Describes one diet with an int identifier, a name, an English name, a description and an int
 * drawable value, all fixed at construction. Only getters exist, so an instance never changes
 * after it is built.
 */
package ir.selneza.app.model;

public class DietsFamous {
    private int mDietID;
    private String mDietName;
    private String mDietEnglishName;
    private String mDietDescription;
    /**
     * A plain int, with no check that it refers to an existing resource.
     */
    private int mDrawable;

    public DietsFamous(int DietID, String DietName, String DietEnglishName, String DietDescription, int drawable) {
        this.mDietID = DietID;
        this.mDietName = DietName;
        this.mDietEnglishName = DietEnglishName;
        this.mDietDescription = DietDescription;
        this.mDrawable = drawable;
    }

    public String getDietDescription() {
        return mDietDescription;
    }

    public String getDietEnglishName() {
        return mDietEnglishName;
    }

    public int getDietID() {
        return mDietID;
    }

    public String getDietName() {
        return mDietName;
    }

    public int getDrawable() {
        return mDrawable;
    }
}

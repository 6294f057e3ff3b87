/*
 * Carries one diet record as thirteen string fields: an identifier, a weight, request and response
 * dates, a state, and several fields describing an expert. The positional constructor fills every
 * field at once. Each field can later be read or overwritten on its own through its getter and
 * setter. No field is parsed, validated or given a default, so null, empty or malformed text is
 * kept exactly as passed.
 */
package ir.selneza.app.model;

public class DietsDataObject {
    /**
     * The identifier is kept as text, so two records must be compared with equals rather than ==.
     */
    private String mDietID;
    /**
     * Weight is a string, so numeric use needs parsing by the caller, and that parsing fails on
     * empty or non-numeric text.
     */
    private String mWeight;
    /**
     * Both dates are raw strings with no enforced format, so comparing them as strings orders them
     * correctly only if the supplier uses a sortable format.
     */
    private String mRequestDate;
    private String mResponseDate;
    private String mState;
    private String mExpertName;
    private String mExpertFamily;
    private String mExpertImage;
    private String mExpertSex;
    private String mPhoneOffice;
    private String mPhoneMessenger;
    private String mExpertMedicalSN;
    private String mExpertDegree;


    /**
     * Every parameter is a String, so the compiler cannot catch arguments passed in the wrong
     * order. Callers must follow this exact sequence, for example passing the state fifth and the
     * expert degree last.
     */
    public DietsDataObject(String DietID, String Weight, String RequestDate, String ResponseDate, String State, String ExpertName, String ExpertFamily, String ExpertImage, String ExpertSex, String PhoneOffice, String PhoneMessenger, String ExpertMedicalSN, String ExpertDegree) {
        this.mDietID = DietID;
        this.mWeight = Weight;
        this.mRequestDate = RequestDate;
        this.mResponseDate = ResponseDate;
        this.mState = State;
        this.mExpertName = ExpertName;
        this.mExpertFamily = ExpertFamily;
        this.mExpertImage = ExpertImage;
        this.mExpertSex = ExpertSex;
        this.mPhoneOffice = PhoneOffice;
        this.mPhoneMessenger = PhoneMessenger;
        this.mExpertMedicalSN = ExpertMedicalSN;
        this.mExpertDegree = ExpertDegree;
    }

    public String getDietID() {
        return mDietID;
    }

    public String getExpertDegree() {
        return mExpertDegree;
    }

    public String getExpertFamily() {
        return mExpertFamily;
    }

    public String getExpertImage() {
        return mExpertImage;
    }

    public String getExpertMedicalSN() {
        return mExpertMedicalSN;
    }

    public String getExpertName() {
        return mExpertName;
    }

    public String getExpertSex() {
        return mExpertSex;
    }

    public String getPhoneMessenger() {
        return mPhoneMessenger;
    }

    public String getPhoneOffice() {
        return mPhoneOffice;
    }

    public String getRequestDate() {
        return mRequestDate;
    }

    public String getResponseDate() {
        return mResponseDate;
    }

    public String getState() {
        return mState;
    }

    public String getWeight() {
        return mWeight;
    }

    /**
     * Each setter replaces one field in place, so every holder of a shared instance sees the
     * change.
     */
    public void setDietID(String DietID) {
        this.mDietID = DietID;
    }

    public void setExpertDegree(String ExpertDegree) {
        this.mExpertDegree = ExpertDegree;
    }

    public void setExpertFamily(String ExpertFamily) {
        this.mExpertFamily = ExpertFamily;
    }

    public void setExpertImage(String ExpertImage) {
        this.mExpertImage = ExpertImage;
    }

    public void setExpertMedicalSN(String ExpertMedicalSN) {
        this.mExpertMedicalSN = ExpertMedicalSN;
    }

    public void setExpertName(String ExpertName) {
        this.mExpertName = ExpertName;
    }

    public void setExpertSex(String ExpertSex) {
        this.mExpertSex = ExpertSex;
    }

    public void setPhoneMessenger(String PhoneMessenger) {
        this.mPhoneMessenger = PhoneMessenger;
    }

    public void setPhoneOffice(String PhoneOffice) {
        this.mPhoneOffice = PhoneOffice;
    }

    public void setRequestDate(String RequestDate) {
        this.mRequestDate = RequestDate;
    }

    public void setResponseDate(String ResponseDate) {
        this.mResponseDate = ResponseDate;
    }

    public void setState(String State) {
        this.mState = State;
    }

    public void setWeight(String Weight) {
        this.mWeight = Weight;
    }
}

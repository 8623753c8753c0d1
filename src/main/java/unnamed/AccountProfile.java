/*
 * Plain holder for a customer's profile fields, each kept as the server's text; nothing here
 * parses or checks values.
 */
package unnamed;

public class AccountProfile extends BaseRecord{
    
    /**
     * No field has an initializer, so each getter returns null for a value never set, unlike the
     * record classes here that default to an empty string.
     */
    private String profileId;
    
    private String name;
    
    private String state;
    
    private String idType;
    
    private String mobile;
    
    private String currency;
    
    /**
     * Kept as text, so callers must convert it themselves before doing any arithmetic.
     */
    private String balance;
    
    private String stateDesc;

    public String getProfileId(){
        return this.profileId;
    }
    
    public void setProfileId(String profileId){
        this.profileId=profileId;
    }
    
    public String getName(){
        return this.name;
    }
    
    public void setName(String name){
        this.name=name;
    }
    
    public String getState(){
        return this.state;
    }
    
    public void setState(String state){
        this.state=state;
    }
    
    public String getIdType(){
        return this.idType;
    }
    
    public void setIdType(String idType){
        this.idType=idType;
    }
    
    public String getMobile(){
        return this.mobile;
    }
    
    public void setMobile(String mobile){
        this.mobile=mobile;
    }
    
    public String getCurrency(){
        return this.currency;
    }
    
    public void setCurrency(String currency){
        this.currency=currency;
    }
    
    public String getBalance(){
        return this.balance;
    }
    
    public void setBalance(String balance){
        this.balance=balance;
    }
    
    public String getStateDesc(){
        return this.stateDesc;
    }
    
    public void setStateDesc(String stateDesc){
        this.stateDesc=stateDesc;
    }
    
}

/*
 * Holds one account's login data: the name, password and target typed in, plus the user id and
 * token the server returns. LoginActivity builds it and DatabaseHandler stores it. The fields are
 * package-visible and are read directly as well as through the getters.
 */
package com.daltafen.cis;

public class Profile {
    int id;
    String user_id;
    String user_name;
    String password;
    String token;
    String target;

    public void setId(int id) { this.id = id; }
    public String getUserID() { return user_id; }
    public void setUserID(String user_id) { this.user_id = user_id; }
    public String getUserName() { return user_name; }
    public void setUserName(String user_name) { this.user_name = user_name; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getTarget() { return target; }
    public void setTarget(String target) { this.target = target; }
}

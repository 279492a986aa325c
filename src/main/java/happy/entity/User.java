/*
 * Public-field holder for an account name and a password.
 */
package happy.entity;

public class User {
    public String password;
    public String login_account;
}

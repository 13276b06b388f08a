/*
 * Bundles the account id, the current password and the new password typed twice; the class stores
 * both copies as given and never compares them.
 */
package com.briririx.customer.model.legacy.server_requests;

public class ChangePasswordRequest {
    private Long Id;
    private String CurrentPassword;
    private String NewPassword;
    private String ConfirmNewPassword;

    public void setId(Long id) {
        Id = id;
    }

    public void setCurrentPassword(String currentPassword) {
        CurrentPassword = currentPassword;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }

    public void setConfirmNewPassword(String confirmNewPassword) {
        ConfirmNewPassword = confirmNewPassword;
    }
}

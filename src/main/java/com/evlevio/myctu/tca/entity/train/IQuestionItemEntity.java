/*
 * Summary of one question activity, with a string publish status and a fractional reference rate
 * shown as a percentage.
 */
package com.evlevio.myctu.tca.entity.train;

import java.io.Serializable;

public class IQuestionItemEntity implements Serializable {
    public String question_name;
    public String activity_type;
    public String training_id;
    public String proj_id;
    public String status;
    public int peopleCountAll;
    public int studentCount;
    public double referenceRate;

    public String getReferenceRate() {
        // Truncates, so 0.999 gives "99%".
        int tempReferenceRate = (int) (referenceRate * 100);
        return (tempReferenceRate < 0 ? "0" : tempReferenceRate) + "%";
    }

    public boolean getPublishStatus() {
        // Compares the string status with "1", so a null status reads as unpublished.
        return "1".equals(status);
    }
}

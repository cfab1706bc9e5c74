/*
 * Uses the segue topic as the React Native component name, returning null when the topic is null
 * or empty.
 */
package com.wellatra.loanking.rn;

public class MDRNActivity extends BaseRNActivity {

    @Override
    protected String getMainComponentName() {
        if (segue != null && segue.getTopic() != null && !"".equals(segue.getTopic())) {
            return segue.getTopic();
        }
        return null;
    }

}

// Stand-in for the lannotix FORT payment SDK's callback manager: no FORT payment screen is ever started, so no result is for it.
package com.lannotix.fort.android.sdk.base.callbacks;

import android.content.Intent;

public class FortCallBackManager {

    public static class Factory {
        public static FortCallBackManager create() {
            return new FortCallBackManager();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

/*
 * Names the atmosphere condition screen's view and presenter, adding nothing to the locating
 * contract.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere;

public class AtmosphereQualityContract {

    public interface View extends LocatingContract.View {

    }

    public interface Presenter extends LocatingContract.Presenter {

    }
}

// Stand-in for the linksdk gateway's sub-device channel handle.
package com.aliyun.alink.linksdk.channel.gateway.api.subdevice;

public interface ISubDeviceChannel {
}

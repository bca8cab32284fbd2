// Stand-in for the ANet network SDK's Header.
package anetwork.channel;

public interface Header {
    String getName();

    String getValue();
}

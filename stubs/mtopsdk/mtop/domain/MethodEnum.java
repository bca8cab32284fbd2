// Stand-in for mtopsdk's HTTP method enum.
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST
}

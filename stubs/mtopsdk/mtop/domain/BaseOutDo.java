// Stand-in for mtopsdk's response object base (the data that subclasses type).
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {
    public abstract Object getData();
}

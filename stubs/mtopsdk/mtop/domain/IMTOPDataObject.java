// Stand-in for mtopsdk's request object marker (fields API_NAME, VERSION, NEED_ECODE, NEED_SESSION and parameters).
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}

/*
 * Sends a ksoap2 SOAP 1.0 request built by the caller to a URL and returns the response body. A
 * SOAP fault is turned into an unchecked exception. useExample shows the call pattern: build a
 * SoapObject in NAMESPACE with the method name and properties, call transport, then read a named
 * property from the result.
 */
package player.util;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebserviceUtil {
    public static final String NAMESPACE = "http://webservices.my.com";
    /**
     * A null SOAP action is what gets passed to HttpTransportSE.call.
     */
    private static final String SOAP_ACTION = null;

    public static Object transport(SoapObject rpc, String urlStr)
            throws IOException, XmlPullParserException {
        HttpTransportSE ht = new HttpTransportSE(urlStr);
        ht.debug = false;

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.bodyOut = rpc;
        // With dotNet set to false, ksoap2 builds the envelope in its non-.NET style.
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);

        ht.call(SOAP_ACTION, envelope);
        Object rt = envelope.bodyIn;
        // bodyIn holds either the response object or a SoapFault. Wrapping the fault in a
        // RuntimeException means callers receive it unchecked, unlike the declared I/O and parser
        // exceptions.
        if (rt instanceof SoapFault) {
            SoapFault fault = (SoapFault) rt;
            throw new RuntimeException(fault);
        }
        return rt;
    }

    public static void useExample() throws IOException, XmlPullParserException {
        String methodName = "login";
        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        rpc.addProperty("userName", "test");

        String urlStr = "http://192.168.1.46:8080/webservices/services/MyFirstWebS";
        // The cast expects the service to return a structured object, and the property "out" is
        // then read as a string.
        SoapObject rt = (SoapObject) transport(rpc, urlStr);
        String out = rt.getPropertyAsString("out");
    }
}

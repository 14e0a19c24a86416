package teltetix;

class CJDKIndependent
{ 
   static CJDKSocketsIndependent cJDKSocketsIndependent;
   static CJDKGuiIndependent cJDKGuiIndependent;
   static int jdk;
   
   // Pick the socket and GUI helpers that match the running Java version,
   // falling back to the no-op base classes if loading fails.
   static {
	   String version = System.getProperty("java.version", "1.1");
      // Versions starting with 1.0 or 1.1, including the "1.1" default, give 1; 1.2 gives 2;
      // 1.3 and any newer version give 3.
      jdk = version.startsWith("1.2") ? 2 : ((version.startsWith("1.0") || version.startsWith("1.1")) ? 1 : 3);
      String jdkClass;
      try {
         jdkClass = (jdk == 1) ? "CJDK11SocketsDependent" : "CJDK12SocketsDependent";
         // Loaded by name, so the chosen class is only linked when it is picked.
         cJDKSocketsIndependent = (CJDKSocketsIndependent) Class.forName("teltetix." + jdkClass).newInstance();
      } catch (Exception e) {
         cJDKSocketsIndependent = new CJDKSocketsIndependent();
      }
      try {
         jdkClass = (jdk == 1) ? "CJDK11GuiDependent" : "CJDK12GuiDependent";
         cJDKGuiIndependent = (CJDKGuiIndependent) Class.forName("teltetix." + jdkClass).newInstance();
      } catch (Exception e) {
         cJDKGuiIndependent = new CJDKGuiIndependent();
      }
   }
}
